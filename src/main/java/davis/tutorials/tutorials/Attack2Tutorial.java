/*
 * Guides the player through five ordered goals. The first two are drawn path goals, at the first
 * star and at an area beside the first start. The next two drag an attack and then its direction
 * into place, and the last is a jump drawn to the first diamond in jump mode. Each updateHint call
 * checks for undo first, then shows the hint for the first unmet goal. The star and move checks
 * store the path size at which they were met, and later checks and shouldUndo start from those
 * sizes, so the checks must keep this order.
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

public class Attack2Tutorial extends Tutorial
{
    // hint assets
    private final Hint hintGetStar;
    private final Hint hintMove;
    private final Hint hintAttack;
    private final Hint hintDirection;
    private final Hint hintJump;
    private final Hint hintSwitchMove;

    // game attacks
    private final GameAttacks gameAttacks;

    // bounds for undo determination and hint conditions
    private final Bounds bounds;
    private final GameObjectBounds goalGetStarBounds;
    private final GameObjectBounds goalMoveBounds;
    private final GameObjectBounds goalAttackBounds;
    private final GameObjectBounds goalDirectionBounds;
    private final GameObjectBounds goalJumpBounds;

    // path sizes at which the previous lines were satisfied, 0 if not satisfied
    private int pathSizeGetStarSatisfied;
    private int pathSizeMoveSatisfied;

    public Attack2Tutorial(int opacityDelay, GameObject playObject, GameObject undoObject, GameObject switchObject, GameObject attack, Model model, int screenWidth, int screenHeight, Context context)
    {
        super(opacityDelay, model.getGamePath(), playObject, undoObject, true, context);

        this.gameAttacks = model.getGameAttacks();

        // Each goal area sits at a fixed x and y offset from a level object, so it follows the
        // level layout.
        this.goalGetStarBounds = new GameObjectBounds(model.getFirstStar(), 0, 0);
        this.goalMoveBounds = new GameObjectBounds(model.getFirstStart(), -100, 0);
        this.goalAttackBounds = new GameObjectBounds(model.getFirstStart(), -800, -100);
        this.goalDirectionBounds = new GameObjectBounds(model.getFirstDiamond(), 100, 0);
        this.goalJumpBounds = new GameObjectBounds(model.getFirstDiamond(), 0, 0);

        // Help entries are added in the same order as updateHint checks the goals.
        this.helpInfos.add(new HelpInfo(this.goalGetStarBounds.getCenterPoint(), HelpInfo.MOVE));
        this.helpInfos.add(new HelpInfo(this.goalMoveBounds.getCenterPoint(), HelpInfo.MOVE));
        this.helpInfos.add(new HelpInfo(this.goalAttackBounds.getCenterPoint(), HelpInfo.ATTACK));
        this.helpInfos.add(new HelpInfo(this.goalDirectionBounds.getCenterPoint(), HelpInfo.DIRECTION));
        this.helpInfos.add(new HelpInfo(this.goalJumpBounds.getCenterPoint(), HelpInfo.JUMP));

        // One path point serves every draw hint, because it reads the path's end again on each
        // call.
        Point startPoint = new ScaledPathPoint(this.gamePath, screenWidth, screenHeight);
        this.hintGetStar = new DragHint(R.string.draw, new Point[]{startPoint, this.goalGetStarBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintMove = new DragHint(R.string.draw, new Point[]{startPoint, this.goalMoveBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintAttack = new DragHint(R.string.drag, new Point[]{new ScaledAttackPoint(this.gameAttacks, attack, screenWidth, screenHeight), this.goalAttackBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintDirection = new DragHint(R.string.drag, new Point[]{new ScaledDirectionPoint(this.gameAttacks, attack, screenWidth, screenHeight), this.goalDirectionBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintJump = new DragHint(R.string.draw, new Point[]{startPoint, this.goalJumpBounds.getScaledCenterPoint(screenWidth, screenHeight)}, context);
        this.hintSwitchMove = new ClickHint(R.string.click, new GameObjectPoint(switchObject), context);

        this.curHint = this.hintGetStar;

        // The undo limits sit 200 left of the first start and 200 right of the first star; the
        // vertical limits use the extreme int values.
        GameObjectXBound leftBound = new GameObjectXBound(model.getFirstStart(), -200);
        NormalBound downBound = new NormalBound(Integer.MIN_VALUE);
        GameObjectXBound rightBound = new GameObjectXBound(model.getFirstStar(), 200);
        NormalBound upBound = new NormalBound(Integer.MAX_VALUE);
        this.bounds = new NormalBounds(leftBound, downBound, rightBound, upBound);

        this.pathSizeGetStarSatisfied = 0;
        this.pathSizeMoveSatisfied = 0;
    }

    @Override
    public int updateHint(float zoom, boolean drawJumpOn)
    {
        Hint newHint;
        // shouldUndo runs first and reads the satisfied sizes left by the previous call, so a path
        // that broke an earlier goal is undone before any goal hint is chosen.
        if(shouldUndo(drawJumpOn))
        {
            newHint = this.hintUndo;
        }
        else if(!isGetStarSatisfied(drawJumpOn))
        {
            newHint = this.hintGetStar;
        }
        else if(!isMoveSatisfied(drawJumpOn))
        {
            newHint = this.hintMove;
        }
        else if(!isAttackSatisfied())
        {
            newHint = this.hintAttack;
        }
        else if(!isDirectionSatisfied())
        {
            newHint = this.hintDirection;
        }
        else if(!drawJumpOn)
        {
            newHint = this.hintSwitchMove;
        }
        else if(!isJumpSatisfied(drawJumpOn))
        {
            newHint = this.hintJump;
        }
        else
        {
            // With every goal met, the lastHint is shown.
            newHint = this.lastHint;
        }

        // Reset happens only when the hint changes, so an unchanged hint is only updated on each
        // call.
        if(this.curHint != newHint)
        {
            this.curHint = newHint;
            this.curHint.reset(zoom);
        }
        return this.curHint.update(zoom);
    }

    private boolean isGetStarSatisfied(boolean drawJumpOn)
    {
        if(this.gamePath.labelsInBounds(this.goalGetStarBounds, 0))
        {
            // The stored size is the snap result plus one. A result of 3 stores 4 and passes,
            // while a result of 0 stores 1, counts as unmet and is cleared to 0 below.
            this.pathSizeGetStarSatisfied = this.gamePath.snapToCorrectPosition(this.goalGetStarBounds, false, drawJumpOn) + 1;
            if(this.pathSizeGetStarSatisfied != 1)
            {
                return true;
            }
        }

        // A stored 0 marks the goal unmet for isMoveSatisfied and shouldUndo.
        this.pathSizeGetStarSatisfied = 0;
        return false;
    }

    private boolean isMoveSatisfied(boolean drawJumpOn)
    {
        // The move goal is checked only from the size at which the star goal was met, so it must
        // run after isGetStarSatisfied in the same call.
        if(this.gamePath.labelsInBounds(this.goalMoveBounds, this.pathSizeGetStarSatisfied))
        {
            this.pathSizeMoveSatisfied = this.gamePath.snapToCorrectPosition(this.goalMoveBounds, true, drawJumpOn) + 1;
            if(this.pathSizeMoveSatisfied != 1)
            {
                return true;
            }
        }

        this.pathSizeMoveSatisfied = 0;
        return false;
    }

    private boolean isJumpSatisfied(boolean drawJumpOn)
    {
        // Met only when the snap result equals the move goal's stored size exactly; with
        // pathSizeMoveSatisfied 5, a result of 5 passes and 6 fails.
        return this.gamePath.labelsInBounds(this.goalJumpBounds, this.pathSizeMoveSatisfied) &&
                this.pathSizeMoveSatisfied == this.gamePath.snapToCorrectPosition(this.goalJumpBounds, true, drawJumpOn);
    }

    private boolean isAttackSatisfied()
    {
        // Only the most recent attack is checked; with no attack the goal is unmet.
        if(this.gameAttacks.hasAttack() && this.gameAttacks.getLastAttack().inBounds(this.goalAttackBounds))
        {
            return this.gameAttacks.snapToCorrectPosition(this.gameAttacks.getLastAttack(), this.goalAttackBounds);
        }

        return false;
    }

    private boolean isDirectionSatisfied()
    {
        if(this.gameAttacks.hasAttack() && this.gameAttacks.getLastDirection().inBounds(this.goalDirectionBounds))
        {
            return this.gameAttacks.snapToCorrectPosition(this.gameAttacks.getLastDirection(), this.goalDirectionBounds);
        }

        return false;
    }

    private boolean shouldUndo(boolean drawJumpOn)
    {
        // Undo applies in three cases. The first is when an early goal is unmet and the path
        // leaves the bounds. The second is when the move goal is met and the path is at least two
        // longer than its stored size without a matching jump (stored 4, size 6). The third is
        // when hasMovePath holds from that stored size.
        return ((this.pathSizeMoveSatisfied == 0 || this.pathSizeGetStarSatisfied == 0) && this.gamePath.outBounds(this.bounds, 0)) ||
                (this.pathSizeMoveSatisfied != 0 && this.gamePath.size() - 1 > this.pathSizeMoveSatisfied && !isJumpSatisfied(drawJumpOn)) ||
                (this.pathSizeMoveSatisfied != 0 && this.gamePath.hasMovePath(this.pathSizeMoveSatisfied));
    }
}
