/*
 * Single-goal tutorial in which the player draws a path to the first diamond. It shows a drag hint
 * until the diamond is reached, the undo hint if the path crosses the left limit, and the play
 * hint afterwards. It keeps no progress state, so each update rechecks the path from index 0.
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
import davis.tutorials.hint.DragHint;
import davis.tutorials.hint.Hint;
import davis.tutorials.points.Point;
import davis.tutorials.points.ScaledPathPoint;

public class MoveTutorial extends Tutorial {

    private final GameObjectBounds goalBounds;
    private final Hint hint1;
    private final Bounds bounds;

    public MoveTutorial(
            int opacityDelay,
            GameObject playObject,
            GameObject undoObject,
            Model model,
            int gameWidth,
            int gameHeight,
            Context context)
    {
        // isLastTutorial is false, so the hint text becomes eligible at the same moment the hint
        // itself appears.
        super(opacityDelay, model.getGamePath(), playObject, undoObject, false, context);
        goalBounds = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        helpInfos.add(new HelpInfo(goalBounds.getCenterPoint(), HelpInfo.MOVE));

        Point[] points1 = new Point[]{
                new ScaledPathPoint(gamePath, gameWidth, gameHeight),
                goalBounds.getScaledCenterPoint(gameWidth, gameHeight)
        };
        hint1 = new DragHint(R.string.draw, points1, context);

        curHint = hint1;

        // Only the left edge limits the path, 600 units left of the first start; the other three
        // bounds are int extremes.
        GameObjectXBound xBound = new GameObjectXBound(model.getFirstStart(), -600);
        NormalBound yBound1 = new NormalBound(Integer.MIN_VALUE);
        NormalBound xBound2 = new NormalBound(Integer.MAX_VALUE);
        NormalBound yBound2 = new NormalBound(Integer.MAX_VALUE);
        bounds = new NormalBounds(xBound, yBound1, xBound2, yBound2);
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn) {
        // Flow for tutorial Initial, Bounds Check, Undo, Move, Diamond
        Hint newHint;
        // Undo is checked before the goal, so a path crossing the limit shows the undo hint even
        // if it also reaches the diamond.
        if (shouldUndo()) {
            newHint = hintUndo;
        } else {
            if (isSatisfied(drawJumpOn)) {
                newHint = lastHint;
            } else {
                newHint = hint1;
            }
        }

        if (curHint != newHint) {
            curHint = newHint;
            curHint.reset(zoom);
        }
        return curHint.update(zoom);
    }

    private boolean isSatisfied(boolean drawJumpOn) {
        // snapToCorrectPosition runs only once the labels lie in the goal bounds, and a return of
        // 0 counts as unmet.
        return gamePath.labelsInBounds(goalBounds, 0) &&
                gamePath.snapToCorrectPosition(goalBounds, true, drawJumpOn) != 0;
    }

    private boolean shouldUndo() {
        return gamePath.outBounds(bounds, 0);
    }
}
