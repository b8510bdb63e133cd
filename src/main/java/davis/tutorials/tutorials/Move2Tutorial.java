/*
 * Leads the player through three goals in sequence: 600 units off the first start, 600 units off
 * the first diamond, then the diamond itself. Each has a MOVE help marker. Every update checks the
 * goals in order and shows a drag hint covering only the goals still unmet. It shows the undo hint
 * when the path leaves the current stage's region, or the play hint once all three goals are met.
 * The three counters keep per-goal progress between calls and decide which undo region applies.
 */
package davis.tutorials.tutorials;

import android.content.Context;

import davis.game.Model;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.tutorials.bounds.Bounds;
import davis.tutorials.bounds.GameObjectBounds;
import davis.tutorials.bounds.GameObjectXBound;
import davis.tutorials.bounds.GameObjectYBound;
import davis.tutorials.bounds.NormalBounds;
import davis.tutorials.help.HelpInfo;
import davis.tutorials.hint.DragHint;
import davis.tutorials.hint.Hint;
import davis.tutorials.points.Point;
import davis.tutorials.points.ScaledGameObjectPoint;
import davis.tutorials.points.ScaledPathPoint;

public class Move2Tutorial extends Tutorial {

    private final GameObjectBounds goalBounds1;
    private final GameObjectBounds goalBounds2;
    private final GameObjectBounds goalBounds3;

    private final Hint hint1;
    private final Hint hint2;
    private final Hint hint3;

    /**
     * One undo region per stage. Each is tested only while its goal is unmet and every earlier
     * goal is met.
     */
    private final Bounds bounds1;
    private final Bounds bounds2;
    private final Bounds bounds3;

    /**
     * Each counter is zero while its goal is unmet, or one more than snapToCorrectPosition's
     * return once met. The previous goal's counter is the start index for the next region check.
     */
    private int pathSize1Satisfied;
    private int pathSize2Satisfied;
    private int pathSize3Satisfied;

    public Move2Tutorial(
            int opacityDelay,
            GameObject playObject,
            GameObject undoObject,
            Model model,
            int gameWidth,
            int gameHeight,
            Context context)
    {
        super(opacityDelay, model.getGamePath(), playObject, undoObject, true, context);
        goalBounds1 = new GameObjectBounds(model.getFirstStart(), -600, 0);
        goalBounds2 = new GameObjectBounds(model.getFirstDiamond(), -600, 0);
        goalBounds3 = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        helpInfos.add(new HelpInfo(goalBounds1.getCenterPoint(), HelpInfo.MOVE));
        helpInfos.add(new HelpInfo(goalBounds2.getCenterPoint(), HelpInfo.MOVE));
        helpInfos.add(new HelpInfo(goalBounds3.getCenterPoint(), HelpInfo.MOVE));

        ScaledPathPoint drawStartPoint = new ScaledPathPoint(gamePath, gameWidth, gameHeight);
        // The scaled centers are built once and shared. hint1 runs start, goal 1, goal 2, goal 3;
        // hint2 drops goal 1; hint3 keeps only the diamond.
        ScaledGameObjectPoint point1 = goalBounds1.getScaledCenterPoint(gameWidth, gameHeight);
        ScaledGameObjectPoint point2 = goalBounds2.getScaledCenterPoint(gameWidth, gameHeight);
        ScaledGameObjectPoint point3 = goalBounds3.getScaledCenterPoint(gameWidth, gameHeight);

        Point[] points1 = new Point[]{
                drawStartPoint,
                point1,
                point2,
                point3
        };
        hint1 = new DragHint(R.string.draw, points1, context);

        Point[] points2 = new Point[]{
                drawStartPoint,
                point2,
                point3
        };
        hint2 = new DragHint(R.string.draw, points2, context);

        Point[] points3 = new Point[]{
                drawStartPoint,
                point3
        };
        hint3 = new DragHint(R.string.draw, points3, context);

        curHint = hint1;

        // Stage one region: x from 750 left to 350 right of the first start, and y within 300 on
        // either side of it.
        GameObjectXBound xBound1 = new GameObjectXBound(model.getFirstStart(), -750);
        GameObjectYBound yBound1 = new GameObjectYBound(model.getFirstStart(), -300);
        GameObjectXBound xBound2 = new GameObjectXBound(model.getFirstStart(), 350);
        GameObjectYBound yBound2 = new GameObjectYBound(model.getFirstStart(), 300);
        bounds1 = new NormalBounds(xBound1, yBound1, xBound2, yBound2);

        // Stage two region mixes anchors: x from 750 to 300 left of the first start, and y from
        // the first diamond's offset of -300 to the first start's offset of +300.
        GameObjectXBound xBound3 = new GameObjectXBound(model.getFirstStart(), -750);
        GameObjectYBound yBound3 = new GameObjectYBound(model.getFirstDiamond(), -300);
        GameObjectXBound xBound4 = new GameObjectXBound(model.getFirstStart(), -300);
        GameObjectYBound yBound4 = new GameObjectYBound(model.getFirstStart(), 300);
        bounds2 = new NormalBounds(xBound3, yBound3, xBound4, yBound4);

        // Stage three region uses the same offsets as stage one, anchored on the first diamond
        // instead.
        GameObjectXBound xBound5 = new GameObjectXBound(model.getFirstDiamond(), -750);
        GameObjectYBound yBound5 = new GameObjectYBound(model.getFirstDiamond(), -300);
        GameObjectXBound xBound6 = new GameObjectXBound(model.getFirstDiamond(), 350);
        GameObjectYBound yBound6 = new GameObjectYBound(model.getFirstDiamond(), 300);
        bounds3 = new NormalBounds(xBound5, yBound5, xBound6, yBound6);

        pathSize1Satisfied = 0;
        pathSize2Satisfied = 0;
        pathSize3Satisfied = 0;
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn) {
        // Flow for tutorial Initial, Bounds Check, Undo, Move, Diamond
        Hint newHint;
        // shouldUndo reads the counters left by the previous call, because the satisfied checks
        // run after it.
        if (shouldUndo()) {
            newHint = hintUndo;
        } else {
            // The else-if chain stops at the first unmet goal, so later counters keep older
            // values. shouldUndo looks at them only after the earlier counters are nonzero.
            if (!isSatisfied1(drawJumpOn)) {
                newHint = hint1;
            } else if (!isSatisfied2(drawJumpOn)) {
                newHint = hint2;
            } else if (!isSatisfied3(drawJumpOn)) {
                newHint = hint3;
            } else {
                newHint = lastHint;
            }
        }

        if (curHint != newHint) {
            curHint = newHint;
            curHint.reset(zoom);
        }
        return curHint.update(zoom);
    }

    private boolean isSatisfied1(boolean drawJumpOn) {
        if (!gamePath.labelsInBounds(goalBounds1, 0)) {
            pathSize1Satisfied = 0;
            return false;
        }
        // A return of 0 becomes 1 and is then reset to 0 as unmet; a return of 4 stores 5. Goals
        // one and two pass false here, and only goal three passes true.
        pathSize1Satisfied = gamePath.snapToCorrectPosition(goalBounds1, false, drawJumpOn) + 1;
        if (pathSize1Satisfied != 1) {
            return true;
        } else {
            pathSize1Satisfied = 0;
            return false;
        }
    }

    private boolean isSatisfied2(boolean drawJumpOn) {
        // Labels are checked from index 0, not from the first goal's counter.
        if (!gamePath.labelsInBounds(goalBounds2, 0)) {
            pathSize2Satisfied = 0;
            return false;
        }
        pathSize2Satisfied = gamePath.snapToCorrectPosition(goalBounds2, false, drawJumpOn) + 1;
        if (pathSize2Satisfied != 1) {
            return true;
        } else {
            pathSize2Satisfied = 0;
            return false;
        }
    }

    private boolean isSatisfied3(boolean drawJumpOn) {
        if (!gamePath.labelsInBounds(goalBounds3, 0)) {
            pathSize3Satisfied = 0;
            return false;
        }
        pathSize3Satisfied = gamePath.snapToCorrectPosition(goalBounds3, true, drawJumpOn) + 1;
        if (pathSize3Satisfied != 1) {
            return true;
        } else {
            pathSize3Satisfied = 0;
            return false;
        }
    }

    private boolean shouldUndo() {
        // The region follows progress. For example, pathSize1Satisfied 3 with pathSize2Satisfied 0
        // checks bounds2 from index 3. Once goal three is met, no undo is asked for.
        if (pathSize1Satisfied == 0) {
            return gamePath.outBounds(bounds1, 0);
        } else if (pathSize2Satisfied == 0) {
            return gamePath.outBounds(bounds2, pathSize1Satisfied);
        } else {
            return pathSize3Satisfied == 0 && gamePath.outBounds(bounds3, pathSize2Satisfied);
        }
    }
}
