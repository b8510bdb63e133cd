/*
 * Guides the player through four ordered goals: a move drawn to the first star, an attack and then
 * its direction dragged into areas set relative to that star, and a move drawn to the first
 * diamond. updateHint first asks for move mode and for an undo when needed, then shows the hint
 * for the first unmet goal. The star check stores the path size at which it was met, and the final
 * move check starts from that size, so the checks must keep their order.
 */
package davis.tutorials.tutorials;

import android.content.Context;

import davis.attacks.GameAttacks;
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
import davis.tutorials.points.ScaledAttackPoint;
import davis.tutorials.points.ScaledDirectionPoint;
import davis.tutorials.points.ScaledPathPoint;

public class AttackTutorial extends Tutorial
{
    // hint assets
    private final Hint hintGetStar;
    private final Hint hintAttack;
    private final Hint hintDirection;
    private final Hint hintMove;
    private final Hint hintSwitchMove;

    // bounds for undo determination and hint conditions
    private final Bounds bounds;
    private final GameObjectBounds goalGetStarBounds;
    private final GameObjectBounds goalAttackBounds;
    private final GameObjectBounds goalDirectionBounds;
    private final GameObjectBounds goalMoveBounds;

    // game attacks
    private final GameAttacks gameAttacks;

    // path size at which the previous line was satisfied, 0 if not satisfied
    private int pathSizeGetStarSatisfied;

    public AttackTutorial(GameObject playObject, GameObject undoObject, GameObject switchObject, GameObject attack, Model model, int screenWidth, int screenHeight, Context context)
    {
        // The opacity delay is fixed at 0 here, while the other tutorials receive it as a
        // parameter.
        super(0L, model.getGamePath(), playObject, undoObject, true, context);

        this.gameAttacks = model.getGameAttacks();

        // The attack and direction targets are offset from the first star by (-800, 0) and (-400,
        // -650).
        this.goalGetStarBounds = new GameObjectBounds(model.getFirstStar(), 0, 0);
        this.goalAttackBounds = new GameObjectBounds(model.getFirstStar(), -800, 0);
        this.goalDirectionBounds = new GameObjectBounds(model.getFirstStar(), -400, -650);
        this.goalMoveBounds = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        this.helpInfos.add(new HelpInfo(this.goalGetStarBounds.getCenterPoint(), HelpInfo.MOVE));
        this.helpInfos.add(new HelpInfo(this.goalAttackBounds.getCenterPoint(), HelpInfo.ATTACK));
        this.helpInfos.add(new HelpInfo(this.goalDirectionBounds.getCenterPoint(), HelpInfo.DIRECTION));
        this.helpInfos.add(new HelpInfo(this.goalMoveBounds.getCenterPoint(), HelpInfo.MOVE));

        // The same path-end point starts both draw hints and follows the path's last label.
        Point startPoint = new ScaledPathPoint(this.gamePath, screenWidth, screenHeight);
        this.hintGetStar = new DragHint(R.string.draw, new Point[]{startPoint, this.goalGetStarBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintAttack = new DragHint(R.string.drag, new Point[]{new ScaledAttackPoint(this.gameAttacks, attack, screenWidth, screenHeight), this.goalAttackBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintDirection = new DragHint(R.string.drag, new Point[]{new ScaledDirectionPoint(this.gameAttacks, attack, screenWidth, screenHeight), this.goalDirectionBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintMove = new DragHint(R.string.draw, new Point[]{startPoint, this.goalMoveBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintSwitchMove = new ClickHint(R.string.click, new GameObjectPoint(switchObject), context);

        this.curHint = this.hintGetStar;

        // Only the right limit, 400 past the first star, is tied to a level object; the other
        // three use the extreme int values.
        NormalBound leftBound = new NormalBound(Integer.MIN_VALUE);
        NormalBound downBound = new NormalBound(Integer.MIN_VALUE);
        GameObjectXBound rightBound = new GameObjectXBound(model.getFirstStar(), 400);
        NormalBound upBound = new NormalBound(Integer.MAX_VALUE);
        this.bounds = new NormalBounds(leftBound, downBound, rightBound, upBound);
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn)
    {
        Hint newHint;
        // Jump mode is checked first and prompts a click on the switch button. Every later check
        // therefore runs with drawJumpOn false.
        if(drawJumpOn)
        {
            newHint = this.hintSwitchMove;
        }
        else if(shouldUndo())
        {
            newHint = this.hintUndo;
        }
        else if(!isGetStarHintSatisfied(drawJumpOn))
        {
            newHint = this.hintGetStar;
        }
        else if(!isAttackHintSatisfied())
        {
            newHint = this.hintAttack;
        }
        else if(!isDirectionHintSatisfied())
        {
            newHint = this.hintDirection;
        }
        else if(!isMoveHintSatisfied(drawJumpOn))
        {
            newHint = this.hintMove;
        }
        else
        {
            // With every goal met, the lastHint is shown.
            newHint = this.lastHint;
        }

        // The new hint is reset only on a change, so a hint kept across calls is just updated.
        if(this.curHint != newHint)
        {
            this.curHint = newHint;
            this.curHint.reset(zoom);
        }

        return this.curHint.update(zoom);
    }

    private boolean isGetStarHintSatisfied(boolean drawJumpOn)
    {
        if(this.gamePath.labelsInBounds(this.goalGetStarBounds, 0))
        {
            // Stores the snap result plus one: a result of 2 stores 3 and passes, while 0 stores 1
            // and falls through to the reset below.
            this.pathSizeGetStarSatisfied = this.gamePath.snapToCorrectPosition(this.goalGetStarBounds, false, drawJumpOn) + 1;
            if(this.pathSizeGetStarSatisfied != 1)
            {
                return true;
            }
        }

        this.pathSizeGetStarSatisfied = 0;
        return false;
    }

    private boolean isMoveHintSatisfied(boolean drawJumpOn)
    {
        // Checks labels from the star goal's stored size onward, and passes when the snap result
        // is nonzero.
        return this.gamePath.labelsInBounds(this.goalMoveBounds, this.pathSizeGetStarSatisfied) &&
                this.gamePath.snapToCorrectPosition(this.goalMoveBounds, true, drawJumpOn) != 0;
    }

    private boolean isAttackHintSatisfied()
    {
        // Only the latest attack counts; it must lie in the goal area, and snapping it must
        // succeed.
        if(this.gameAttacks.hasAttack() && this.gameAttacks.getLastAttack().inBounds(this.goalAttackBounds))
        {
            return this.gameAttacks.snapToCorrectPosition(this.gameAttacks.getLastAttack(), this.goalAttackBounds);
        }

        return false;
    }

    private boolean isDirectionHintSatisfied()
    {
        // Uses the direction of the latest attack, tested the same way as the attack itself.
        if(this.gameAttacks.hasAttack() && this.gameAttacks.getLastDirection().inBounds(this.goalDirectionBounds))
        {
            return this.gameAttacks.snapToCorrectPosition(this.gameAttacks.getLastDirection(), this.goalDirectionBounds);
        }

        return false;
    }

    private boolean shouldUndo()
    {
        // A jump reported from the path start forces undo, since every goal here is reached in
        // move mode.
        if(this.gamePath.hasJumpPath(0))
        {
            return true;
        }

        // Leaving the bounds also forces undo; the bounds limit only the right side through a
        // level object.
        if(this.gamePath.outBounds(this.bounds, 0))
        {
            return true;
        }

        return false;
    }
}
