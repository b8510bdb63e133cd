/*
 * Guides the player through two goals drawn as one path: the first at offsets 800 and 0 from the
 * first start (help marker MOVE), then the first diamond (help marker JUMP). updateHint runs on
 * each update and picks a drag hint, the switch click hint, the undo hint or the play hint from
 * the current path and the drawJumpOn flag. The pathSize1Satisfied counter carries progress
 * between calls. While it is zero the first goal is worked on; once set it marks where the second
 * stage starts. It drops back to zero whenever the first stage is undone or no longer matches.
 */
package davis.tutorials.tutorials;

import android.content.Context;

import davis.game.Model;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.tutorials.bounds.Bounds;
import davis.tutorials.bounds.GameObjectBounds;
import davis.tutorials.bounds.GameObjectXBound;
import davis.tutorials.bounds.NormalBound;
import davis.tutorials.bounds.NormalBounds;
import davis.tutorials.help.HelpInfo;
import davis.tutorials.hint.ClickHint;
import davis.tutorials.hint.DragHint;
import davis.tutorials.hint.Hint;
import davis.tutorials.points.GameObjectPoint;
import davis.tutorials.points.Point;
import davis.tutorials.points.ScaledPathPoint;

public class JumpTutorial extends Tutorial {

    private final GameObjectBounds goalBounds1;
    private final GameObjectBounds goalBounds2;
    private final Hint hint1;
    private final Hint hint2;
    private final Hint hintSwitchMove;
    private final Bounds bounds1;
    /**
     * Zero while the first goal is unmet; otherwise one more than the value snapToCorrectPosition
     * returned, and the start index for every second-stage check.
     */
    private int pathSize1Satisfied;

    public JumpTutorial(
            GameObject playObject,
            GameObject undoObject,
            GameObject switchObject,
            Model model,
            int gameWidth,
            int gameHeight,
            Context context)
    {
        // With an opacity delay of 0 and isLastTutorial true, hints can show from the first
        // update, but their text waits the extra 40000 ms that Tutorial adds.
        super(0, model.getGamePath(), playObject, undoObject, true, context);
        goalBounds1 = new GameObjectBounds(model.getFirstStart(), 800, 0);
        goalBounds2 = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        helpInfos.add(new HelpInfo(goalBounds1.getCenterPoint(), HelpInfo.MOVE));
        helpInfos.add(new HelpInfo(goalBounds2.getCenterPoint(), HelpInfo.JUMP));

        // The same start point begins both drag hints, so each gesture is drawn from the path's
        // current position.
        ScaledPathPoint drawStartPoint = new ScaledPathPoint(gamePath, gameWidth, gameHeight);

        Point[] points1 = new Point[]{
                drawStartPoint,
                goalBounds1.getScaledCenterPoint(gameWidth, gameHeight)
        };
        hint1 = new DragHint(R.string.draw, points1, context);

        Point[] points2 = new Point[]{
                drawStartPoint,
                goalBounds2.getScaledCenterPoint(gameWidth, gameHeight)
        };
        hint2 = new DragHint(R.string.draw, points2, context);

        // Points at the switch object, asking the player to change drawing mode between the two
        // stages.
        hintSwitchMove = new ClickHint(R.string.click, new GameObjectPoint(switchObject), context);

        curHint = hint1;

        // The undo region runs in x from 300 left to 900 right of the first start. The y bounds
        // are the int extremes, so only x limits the first stage.
        GameObjectXBound xBound1 = new GameObjectXBound(model.getFirstStart(), -300);
        NormalBound yBound1 = new NormalBound(Integer.MIN_VALUE);
        GameObjectXBound xBound2 = new GameObjectXBound(model.getFirstStart(), 900);
        NormalBound yBound2 = new NormalBound(Integer.MAX_VALUE);
        bounds1 = new NormalBounds(xBound1, yBound1, xBound2, yBound2);

        pathSize1Satisfied = 0;
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn) {
        // Flow for this tutorial. If the user wants to move past this tutorial, they can always
        // press Play to do that. If they want to attempt it but need help, Click Switcher
        // to tell them to switch to move mode, Draw to tell them to draw, and Undo to tell them to undo.

        Hint newHint;
        // The first stage also applies when the path has shrunk to pathSize1Satisfied entries or
        // fewer, for example after undo, so a stale index never reaches the second-stage checks.
        if (pathSize1Satisfied == 0 || pathSize1Satisfied >= gamePath.size()) {
            // Initial case flow. Bounds Check, Undo, Move/Draw, Diamond
            if (shouldHint1Undo()) {
                newHint = hintUndo;
            } else {
                // With jump drawing on in the first stage, the switch hint shows without testing
                // the first goal, because isHint1Satisfied only runs here with drawing off.
                if (drawJumpOn) {
                    newHint = hintSwitchMove;
                } else {
                    // A met first goal records pathSize1Satisfied here, so the next call takes the
                    // second-stage branch.
                    newHint = isHint1Satisfied(drawJumpOn) ? hintSwitchMove : hint1;
                }
            }
        } else {
            if (shouldHint2Undo(drawJumpOn)) {
                newHint = hintUndo;
            } else {
                if (drawJumpOn) {
                    // The second stage expects jump drawing on, and the play hint replaces the
                    // drag hint once the diamond goal is met.
                    newHint = isHint2Satisfied(drawJumpOn) ? lastHint : hint2;
                } else {
                    newHint = hintSwitchMove;
                }
            }
        }

        // reset runs only when the chosen hint changes, so a hint that stays selected keeps its
        // animation across calls.
        if (curHint != newHint) {
            curHint = newHint;
            curHint.reset(zoom);
        }
        return curHint.update(zoom);
    }

    private boolean isHint1Satisfied(boolean drawJumpOn) {
        if (!gamePath.labelsInBounds(goalBounds1, 0)) {
            pathSize1Satisfied = 0;
            return false;
        }
        // A return of 0 gives 1 here, which the next test treats as unmet and resets to 0. A
        // return of 2, for example, stores 3.
        pathSize1Satisfied = gamePath.snapToCorrectPosition(goalBounds1, true, drawJumpOn) + 1;
        if (pathSize1Satisfied != 1) {
            return true;
        } else {
            pathSize1Satisfied = 0;
            return false;
        }
    }

    private boolean isHint2Satisfied(boolean drawJumpOn) {
        return gamePath.labelsInBounds(goalBounds2, pathSize1Satisfied) &&
                gamePath.snapToCorrectPosition(goalBounds2, true, drawJumpOn) != 0;
    }

    private boolean shouldHint1Undo() {
        // This reads pathSize1Satisfied as left by the previous call, since it runs before
        // isHint1Satisfied. A jump after that index, or any part outside bounds1 from index 0,
        // resets progress and asks for undo.
        if (gamePath.hasJumpPath(pathSize1Satisfied) || gamePath.outBounds(bounds1, 0)) {
            pathSize1Satisfied = 0;
            return true;
        }
        return false;
    }

    private boolean shouldHint2Undo(boolean drawJumpOn) {
        // && binds tighter than ||. With pathSize1Satisfied at 3, a path of size 6 always undoes,
        // while a path of size 5 undoes only if the diamond goal is unmet. A move after index 3
        // always undoes, and labels outside goalBounds1 from index 4 undo only if the goal is
        // unmet.
        return gamePath.hasMovePath(pathSize1Satisfied) ||
                gamePath.size() - pathSize1Satisfied > 2 ||
                gamePath.size() - pathSize1Satisfied > 1 && !isHint2Satisfied(drawJumpOn) ||
                gamePath.labelsOutBounds(goalBounds1, pathSize1Satisfied + 1) && !isHint2Satisfied(drawJumpOn);
    }
}
