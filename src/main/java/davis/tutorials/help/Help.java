/*
 * Plays a scripted tutorial demonstration. Each update counts down a timer, and when the timer
 * expires the next HelpInfo step is applied to a private GamePath or GameAttacks, as if the player
 * had dragged a path or placed or aimed an attack. reset must be called before update or onDraw,
 * because it creates those objects. After the last step one longer wait runs, and then update
 * returns false.
 */
package davis.tutorials.help;

import android.content.Context;
import android.graphics.Canvas;

import davis.attacks.GameAttacks;
import davis.ninjatactics.Constants;
import davis.objects.Block;
import davis.objects.GameObject;
import davis.paths.GamePath;

import java.util.Collections;
import java.util.List;

public class Help {
    /**
     * Passed to the path's drag so the demonstration drags with no platforms or blocks supplied.
     */
    private static final List<GameObject> EMPTY_GAME_OBJECT_LIST = Collections.emptyList();
    private static final List<Block> EMPTY_BLOCK_LIST = Collections.emptyList();

    private final List<HelpInfo> helpInfos;

    private GamePath helpPath;
    private GameAttacks helpAttacks;

    /**
     * Index of the next step to apply; it also advances once past the end, when the final wait
     * begins.
     */
    private int interval;
    private int timer;
    private boolean done;

    public Help(List<HelpInfo> helpInfos) {
        this.helpInfos = helpInfos;
    }

    public void reset(GameObject ninja, Context c) {
        helpPath = new GamePath(ninja, c);
        helpAttacks = new GameAttacks();
        interval = 0;
        timer = Constants.HELP_INTERVAL_TIMER;
        done = false;
    }

    /**
     * Simulates a touch: press at the path's last label, drag to the target, release. Each new
     * segment therefore starts where the previous one ended.
     */
    private void addPath(int x, int y, boolean isJump) {
        helpPath.handleActionDown((int) helpPath.getLastLabel().getX(), (int) helpPath.getLastLabel().getY(), isJump);
        helpPath.drag(x, y, EMPTY_GAME_OBJECT_LIST, EMPTY_BLOCK_LIST);
        helpPath.release(isJump);
    }

    private void addAttack(int x, int y, Context c) {
        helpAttacks.addAttack(x, y, c);
    }

    /**
     * Same press, drag and release sequence, starting from the direction handle of the most recent
     * attack.
     */
    private void moveAttackDirection(int x, int y) {
        helpAttacks.handleActionDown((int) helpAttacks.getLastDirection().getX(), (int) helpAttacks.getLastDirection().getY());
        helpAttacks.drag(x, y);
        helpAttacks.release();
    }

    /**
     * With N steps, each step fires after HELP_INTERVAL_TIMER + 1 calls. Once the steps run out,
     * done is set and LAST_HELP_INTERVAL_TIMER begins; when that wait expires, update returns
     * false. A type code matching no case does nothing, but it still uses up a slot.
     */
    public boolean update(float factor, Context c) {
        if (timer > 0) {
            timer--;
        } else {
            timer = Constants.HELP_INTERVAL_TIMER;
            if (helpInfos.size() > interval) {
                HelpInfo curHelpValues = helpInfos.get(interval);
                switch (curHelpValues.getType()) {
                    case HelpInfo.MOVE:
                        addPath((int) curHelpValues.getX(factor), (int) curHelpValues.getY(factor), false);
                        break;
                    case HelpInfo.JUMP:
                        addPath((int) curHelpValues.getX(factor), (int) curHelpValues.getY(factor), true);
                        break;
                    case HelpInfo.ATTACK:
                        addAttack((int) curHelpValues.getX(factor), (int) curHelpValues.getY(factor), c);
                        break;
                    case HelpInfo.DIRECTION:
                        moveAttackDirection((int) curHelpValues.getX(factor), (int) curHelpValues.getY(factor));
                        break;
                }
            } else if (done) {
                return false;
            } else {
                timer = Constants.LAST_HELP_INTERVAL_TIMER;
                done = true;
            }
            interval++;
        }
        return true;
    }

    public void onDraw(Canvas c) {
        helpPath.drawPath(c);
        helpPath.drawEndLabels(c);
        helpAttacks.draw(c);
    }
}
