/*
 * A block hangs in place until fall() is called, then drops under gravity on each update until it
 * lands on a platform or on another block. Landing on a platform clears the falling flag. Landing
 * on a block keeps the flag set but records that block as a base, and update then does nothing
 * until this block is no longer on top of its base, after which falling resumes. reset restores
 * the starting height, and move shifts that height along with the position.
 */
package davis.objects;

import android.content.Context;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.ninjatactics.Media;

import java.util.ArrayList;

public class Block extends GameObject {

    private double blockYSpeed;

    private boolean fall;

    private GameObject baseBlock;

    private int originalY;

    public Block(int x, int y, Context context) {
        super(Img.BLOCK_ID, x, y, context);

        originalY = y;

        blockYSpeed = 0.0;

        fall = false;
        baseBlock = null;
    }

    /**
     * While resting on a base block, update only checks whether it still sits on top; once it
     * doesn't, the base is dropped and the next call falls again.
     */
    public void update(ArrayList<GameObject> platforms, ArrayList<Block> blocks) {
        if (baseBlock != null) {
            if (!onTopOf(baseBlock)) {
                baseBlock = null;
            }
            return;
        }

        if (fall) {
            GameObject go = getPlatform(platforms);
            Block b = getBlock(blocks);

            if (go != null) {
                Media.getInstance(context).playBlockGround();
                // Places the centre so the bottom sinks 2 pixels into the platform; e.g. a top of
                // 300 and height 40 give y 282 and bottom 302, inside onTopOf's window.
                setY(go.getTop() - getHeight() / 2 + 2);
                blockYSpeed = 0.0;
                fall = false;
            } else if (b != null && b != this) {
                Media.getInstance(context).playBlockGround();
                setY(b.getTop() - getHeight() / 2 + 2);
                blockYSpeed = 0.0;
                baseBlock = b;
            } else {
                blockYSpeed += Constants.GRAVITY;
                setY(getY() + blockYSpeed);
            }
        }
    }

    private GameObject getPlatform(ArrayList<GameObject> platforms) {
        for (GameObject go : platforms) {
            if (onTopOf(go)) {
                return go;
            }
        }
        return null;
    }

    private Block getBlock(ArrayList<Block> blocks) {
        for (Block b : blocks) {
            if (onTopOf(b)) {
                return b;
            }
        }
        return null;
    }

    public void reset() {
        setY(originalY);

        blockYSpeed = 0.0;

        fall = false;
        baseBlock = null;
    }

    @Override
    public void move(int dX, int dY) {
        super.move(dX, dY);

        // originalY follows the shift so reset and getOriginalTop, which Rope uses to draw the
        // hanging line, stay aligned with the moved level.
        originalY += dY;
    }

    /**
     * Only a moving block can kill, since blockYSpeed is zero at rest and after landing. A hit
     * zeroes the speed, but if the block is still falling the next update adds gravity again.
     */
    public boolean kill(GameObject go) {
        if (blockYSpeed == 0.0) {
            return false;
        } else if (overLap(go)) {
            blockYSpeed = 0.0;
            return true;
        } else {
            return false;
        }
    }

    public int getOriginalTop() {
        return originalY - getHeight() / 2;
    }

    public void fall() {
        fall = true;
    }
}
