/*
 * Animated tap prompt: a hand image bobs vertically over one fixed point and alternates between
 * the pointing and touching bitmaps. tempPause hides it for HIDE_HINT_TIME updates and recomputes
 * the position with the new factor.
 */
package davis.tutorials.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.tutorials.points.Point;

public class ClickHint implements Hint {

    private final int hintStringId;
    private final Point end;
    private final Context c;
    private final float scaleFactor;
    private int animateCount = 0;
    private int bitmapId = Img.POINT_HINT_ID;

    private int delayTimer = 0;
    private double x, y;

    public ClickHint(int hintStringId, Point end, Context c) {
        this.hintStringId = hintStringId;
        this.c = c;
        this.end = end;
        scaleFactor = Constants.getScaleFactor(c);
        // The initial position uses the device scale multiplied by ZOOM_NORMAL.
        reset(scaleFactor * Constants.ZOOM_NORMAL);
    }

    @Override
    public int update(float factor) {
        if (delayTimer > 0) {
            delayTimer--;
        } else {
            // The touching image shows when animateCount % 40 is from 14 to 24, which is 11 of
            // every 40 updates. The post-increment means the old count is tested.
            if ((animateCount++ + 26) % 40 > 10) {
                bitmapId = Img.POINT_HINT_ID;
            } else {
                bitmapId = Img.TOUCH_HINT_ID;
            }
        }
        return hintStringId;
    }

    @Override
    public void tempPause(float factor) {
        reset(factor);
        delayTimer = Constants.HIDE_HINT_TIME;
    }

    @Override
    public void reset(float factor) {
        x = end.getX(factor);
        y = end.getY(factor);
        animateCount = 0;
    }

    @Override
    public void draw(Canvas c) {
        if (delayTimer > 0) {
            return;
        }
        // The offset falls from 20 to 0 at count 20 and rises again. The hand is therefore lowest
        // in the middle of the touching window, e.g. count 20 gives offset 0.
        int value = Math.abs((animateCount % 40) - 20);
        Bitmap image = Img.getInstance(this.c).getBitmap(bitmapId);
        c.drawBitmap(image, (int) (x - Constants.HINT_X_OFFSET * scaleFactor), (int) y + value * scaleFactor, null);
    }
}
