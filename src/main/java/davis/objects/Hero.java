/*
 * A player character moved by a GamePath. update checks for death by an enemy or a falling block,
 * saves the level's platform, block and ladder lists, applies landing or gravity, and then passes
 * itself, the ladder flag and the falling flag to path.update. xMove, yMove, yMoveUpFromLadder and
 * jump test collisions against the saved lists, so update must run first. lastX and lastY mark
 * where the sprite last changed frame, so run and climb step by distance moved, not per call.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Canvas;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.ninjatactics.Media;
import davis.paths.GamePath;

import java.util.ArrayList;

public class Hero extends GameObject {

    private final Animate running;
    private final Animate climbing;
    private final Animate jumping;

    private final int standingBitmapId;

    /**
     * Counts stand calls since the last frame change; updateLasts sets it back to 0.
     */
    private int sameCount;
    private double lastX;
    private double lastY;

    private double ySpeed;
    private int ninjaStars;

    private boolean alive;

    // references to game objects used for movement collision checks
    private ArrayList<GameObject> platforms;
    private ArrayList<Block> blocks;
    private ArrayList<GameObject> ladders;

    public Hero(Context context) {
        super(Img.NINJA_ID, 0, 0, context);

        ySpeed = 0.0;

        running = new Animate(Img.NINJAR_FRAMES_START_ID, Img.NINJARM_FRAMES_START_ID, context);
        jumping = new Animate(Img.NINJAJ_FRAMES_START_ID, Img.NINJAJM_FRAMES_START_ID, context);
        climbing = new Animate(Img.NINJAC_FRAMES_START_ID, Img.NINJAC_FRAMES_START_ID, context);

        ninjaStars = 0;

        standingBitmapId = getBitmapId();

        lastX = getX();
        lastY = getY();

        alive = true;
    }

    /**
     * Returns false at once when dead or killed in this call; otherwise returns whatever
     * path.update returns.
     */
    public boolean update(GamePath path, ArrayList<GameObject> platforms, ArrayList<Block> blocks, ArrayList<GameObject> ladders, ArrayList<Enemy> enemies) {
        if (!alive) {
            return false;
        }

        for (int i = 0; i < enemies.size(); ++i) {
            if (enemies.get(i).isAlive() && overLap(enemies.get(i))) {
                Media.getInstance(context).playNinjaPirate();
                alive = false;
                return false;
            }
        }

        for (int i = 0; i < blocks.size(); ++i) {
            if (blocks.get(i).kill(this)) {
                Media.getInstance(context).playNinjaBlock();
                alive = false;
                return false;
            }
        }

        this.platforms = platforms;
        this.blocks = blocks;
        this.ladders = ladders;

        boolean onLadder = overlapObjects(ladders);

        // gravity runs before path.update: a ladder cancels it, a block beneath wins over a
        // platform, and true is passed only when airborne, after gravity is added to ySpeed.
        return path.update(this, onLadder, gravity(onLadder, getPlatform(platforms), getBlock(blocks)));
    }

    /**
     * Trial move: the step is undone if it ends inside a platform or block, and the result says
     * whether it stuck.
     */
    public boolean xMove(double dx) {
        setX(getX() + dx);
        if (overlapObjects(platforms)) {
            setX(getX() - dx);
            return false;
        } else if (overlapBlocks(blocks)) {
            setX(getX() - dx);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as xMove, but a blocked vertical step also zeroes ySpeed, so hitting a ceiling or floor
     * ends the rise or fall.
     */
    public boolean yMove(double dy) {
        setY(getY() + dy);
        if (overlapObjects(platforms)) {
            setY(getY() - dy);
            ySpeed = 0.0;
            return false;
        } else if (overlapBlocks(blocks)) {
            setY(getY() - dy);
            ySpeed = 0.0;
            return false;
        } else {
            return true;
        }
    }

    /**
     * The step is tried only while the new spot still overlaps a ladder; it is then undone and
     * redone through yMove so platform and block collisions still apply.
     */
    public boolean yMoveUpFromLadder(double dy) {
        setY(getY() + dy);
        if (!overlapObjects(ladders)) {
            setY(getY() - dy);
            return false;
        } else {
            setY(getY() - dy);
            return yMove(dy);
        }
    }

    public double getYSpeed() {
        return ySpeed;
    }

    public void setYSpeed(double ySpeed) {
        this.ySpeed = ySpeed;
    }

    private boolean overlapObjects(ArrayList<GameObject> objects) {
        for (GameObject obj : objects) {
            if (overLap(obj)) {
                return true;
            }
        }

        return false;
    }

    private boolean overlapBlocks(ArrayList<Block> blocks) {
        for (GameObject obj : blocks) {
            if (overLap(obj)) {
                return true;
            }
        }

        return false;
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

    private boolean gravity(boolean onLadder, GameObject platform, Block block) {
        if (onLadder) {
            ySpeed = 0.0;
            return false;
        } else if (block != null) {
            // Same 2-pixel sink as Block, keeping the hero within onTopOf's window for the next
            // frame.
            setY(block.getTop() - getHeight() / 2 + 2);
            ySpeed = 0.0;
            return false;
        } else if (platform != null) {
            setY(platform.getTop() - getHeight() / 2 + 2);
            ySpeed = 0.0;
            return false;
        } else {
            ySpeed += Constants.GRAVITY;
            return true;
        }
    }

    public void run() {
        // A running frame steps every 20 pixels of horizontal travel, normal frames to the right
        // and mirrored to the left; vertical travel alone doesn't step it.
        if (getX() - lastX > 20) {
            setBitmapId(running.nextFrame());
            updateLasts();
        } else if (lastX - getX() > 20) {
            setBitmapId(running.nextFrameMirror());
            updateLasts();
        }
    }

    public boolean jump(double newX, double newY, boolean mirrored, double value) {
        double oldX = getX();
        double oldY = getY();

        // value scales to a frame index; e.g. 12 frames and value 0.5 give frame 6, and value 1.0
        // gives 12, clamped to 11.
        int frame = (int) (jumping.size() * value);
        if (frame > jumping.size() - 1) {
            frame = jumping.size() - 1;
        }

        if (mirrored) {
            setBitmapId(jumping.getFrameMirrorId(frame));
        } else {
            setBitmapId(jumping.getFrameId(frame));
        }

        setX(newX);
        setY(newY);

        if (overlapObjects(platforms) || overlapBlocks(blocks)) {
            setX(oldX);
            setY(oldY);

            if (oldX < newX) {
                // A blocked jump shows jumping frame 6, mirrored when the attempted move was not
                // to the right.
                setBitmapId(jumping.getFrameId(6));
            } else {
                setBitmapId(jumping.getFrameMirrorId(6));
            }

            return false;
        }

        return true;
    }


    /**
     * A change of more than 40 pixels on either axis since the last frame change steps the
     * climbing animation once.
     */
    public void climb() {
        boolean check = false;
        if (getY() - lastY > 40) {
            check = true;
        } else if (lastY - getY() > 40) {
            check = true;
        }

        if (getX() - lastX > 40) {
            check = true;
        } else if (lastX - getX() > 40) {
            check = true;
        }

        if (check) {
            setBitmapId(climbing.nextFrame());
            updateLasts();
        }
    }

    public void fall() {
        // Picks a fixed bitmap id by horizontal direction, keeps the current one when x is
        // unchanged, and calls updateLasts either way.
        if (lastX < getX()) {
            setBitmapId(71);
        } else if (lastX > getX()) {
            setBitmapId(79);
        }
        updateLasts();
    }

    public void stand() {
        // The standing bitmap appears only on the 7th consecutive call without a frame change,
        // since sameCount must pass 5 first.
        if (sameCount > 5) {
            setBitmapId(standingBitmapId);
        }
        sameCount++;
    }

    void updateLasts() {
        sameCount = 0;
        lastX = getX();
        lastY = getY();
    }

    @Override
    public void move(int dX, int dY) {
        // lastX and lastY shift too, so a shift of the whole level isn't seen as running or
        // climbing.
        super.move(dX, dY);

        lastX += dX;
        lastY += dY;
    }

    @Override
    public void draw(Canvas canvas) {
        if (alive) {
            super.draw(canvas);
        }
    }

    public void gotNinjaStar() {
        ninjaStars++;
    }

    public void threwNinjaStar() {
        ninjaStars--;
    }

    public boolean hasNinjaStars() {
        return ninjaStars > 0;
    }

    /**
     * Only the star count and alive are restored; position, ySpeed and the last positions are
     * kept.
     */
    public void reset() {
        ninjaStars = 0;
        alive = true;
    }
}
