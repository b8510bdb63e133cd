/*
 * Teaches jump drawing with two ordered goals: a jump to an area offset (500, -400) from the first
 * start, then a jump to the first diamond. updateHint shows undo first, then the switch hint until
 * jump mode is on, then the hint for the first unmet goal. pathSize1Satisfied keeps the first
 * goal's state between calls, and shouldUndo reads it before isHint1Satisfied updates it.
 */
package davis.tutorials.tutorials;

import android.content.Context;

import davis.game.Model;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.tutorials.bounds.GameObjectBounds;
import davis.tutorials.help.HelpInfo;
import davis.tutorials.hint.ClickHint;
import davis.tutorials.hint.DragHint;
import davis.tutorials.hint.Hint;
import davis.tutorials.points.GameObjectPoint;
import davis.tutorials.points.Point;
import davis.tutorials.points.ScaledPathPoint;

public class Jump2Tutorial extends Tutorial
{
    // state
    private int pathSize1Satisfied;

    // hint assets
    private final Hint hint1;
    private final Hint hint2;
    private final Hint hintSwitchMove;

    // jump bounds for hints
    private final GameObjectBounds goalBounds1;
    private final GameObjectBounds goalBounds2;

    public Jump2Tutorial(int opacityDelay, GameObject playObject, GameObject undoObject, GameObject switchObject, Model model, int screenWidth, int screenHeight, Context context)
    {
        super(opacityDelay, model.getGamePath(), playObject, undoObject, true, context);

        this.goalBounds1 = new GameObjectBounds(model.getFirstStart(), 500, -400);
        this.goalBounds2 = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        this.helpInfos.add(new HelpInfo(this.goalBounds1.getCenterPoint(), HelpInfo.JUMP));
        this.helpInfos.add(new HelpInfo(this.goalBounds2.getCenterPoint(), HelpInfo.JUMP));

        Point startPoint = new ScaledPathPoint(this.gamePath, screenWidth, screenHeight);
        this.hint1 = new DragHint(R.string.draw, new Point[] {startPoint, this.goalBounds1.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hint2 = new DragHint(R.string.draw, new Point[] {startPoint, this.goalBounds2.getScaledCenterPoint(screenWidth, screenHeight)}, context);

        // The switch hint targets the switch object's unscaled position.
        Point attackPoint = new GameObjectPoint(switchObject);
        this.hintSwitchMove = new ClickHint(R.string.click, attackPoint, context);

        this.curHint = this.hint1;
        this.pathSize1Satisfied = 0;
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn)
    {
        Hint newHint;
        if(shouldUndo(drawJumpOn))
        {
            newHint = this.hintUndo;
        }
        else if(!drawJumpOn)
        {
            newHint = this.hintSwitchMove;
        }
        else if(!isHint1Satisfied(drawJumpOn))
        {
            newHint = this.hint1;
        }
        else if(!isHint2Satisfied(drawJumpOn))
        {
            newHint = this.hint2;
        }
        else
        {
            // With both goals met, the lastHint is shown.
            newHint = this.lastHint;
        }

        // Reset only when the hint changes.
        if(this.curHint != newHint)
        {
            this.curHint = newHint;
            this.curHint.reset(zoom);
        }

        return this.curHint.update(zoom);
    }

    private boolean shouldUndo(boolean drawJumpOn)
    {
        // Undo on a move path from the start, on a path size above 2 while the first goal was
        // unmet at the last check, or on a size above 3 without the second goal met.
        return
                this.gamePath.hasMovePath(0) ||
                (this.gamePath.size() > 2 && this.pathSize1Satisfied == 0) ||
                (this.gamePath.size() > 3 && !isHint2Satisfied(drawJumpOn));
    }

    private boolean isHint1Satisfied(boolean drawJumpOn)
    {
        if(this.gamePath.labelsInBounds(this.goalBounds1, 0))
        {
            // Stores the snap result plus one, so a result of 0 gives 1, which fails and is reset
            // to 0.
            this.pathSize1Satisfied = this.gamePath.snapToCorrectPosition(this.goalBounds1, true, drawJumpOn) + 1;
            if(this.pathSize1Satisfied != 1)
            {
                return true;
            }
        }

        this.pathSize1Satisfied = 0;
        return false;
    }

    private boolean isHint2Satisfied(boolean drawJumpOn)
    {
        // Checks labels from index 0 rather than from pathSize1Satisfied, and passes on a nonzero
        // snap result.
        return this.gamePath.labelsInBounds(this.goalBounds2, 0) && this.gamePath.snapToCorrectPosition(this.goalBounds2, true, drawJumpOn) != 0;
    }
}
