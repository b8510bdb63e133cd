/*
 * Animated drag prompt: the hand rests above the first point, presses down, then slides along each
 * segment between consecutive points before lifting and restarting. reset precomputes step counts
 * and per-update deltas for each segment. update then moves through the phases in order: delay,
 * press, each segment, lift, and finally a reset that loops the animation.
 */
package davis.tutorials.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.tutorials.points.Point;

public class DragHint implements Hint {

    private final int hintStringId;
    private final Point[] points;
    /**
     * Updates remaining for each segment, one entry per consecutive pair of points. The drag phase
     * counts these down and reset refills them.
     */
    private final int[] dragTimers;
    private final float scaleFactor;
    private final Context c;
    private final double[] xChanges, yChanges;

    private int postTimer, preTimer;
    private int curDrag;
    private int bitmapId = Img.POINT_HINT_ID;

    private int delayTimer = 0;
    private double x, y;

    public DragHint(int hintStringId, Point[] points, Context c) {
        this.hintStringId = hintStringId;
        this.c = c;
        this.points = points;
        dragTimers = new int[points.length - 1];
        xChanges = new double[points.length - 1];
        yChanges = new double[points.length - 1];
        scaleFactor = Constants.getScaleFactor(c);
        reset(scaleFactor * Constants.ZOOM_NORMAL);
    }

    @Override
    public int update(float factor) {
        // preTimer 20 to 6 shows the pointing image for 15 updates and 5 to 1 shows touching for
        // 5. During the lift, postTimer 20 to 16 keeps the touching image and 15 to 1 switches
        // back to pointing. Finishing each segment costs one extra update to advance curDrag.
        if (delayTimer > 0) {
            delayTimer--;
        } else if (preTimer > 5) {
            preTimer--;
            bitmapId = Img.POINT_HINT_ID;
        } else if (preTimer > 0) {
            preTimer--;
            bitmapId = Img.TOUCH_HINT_ID;
        } else if (curDrag < dragTimers.length && dragTimers[curDrag] > 0) {
            x += xChanges[curDrag];
            y += yChanges[curDrag];
            dragTimers[curDrag]--;
        } else if (curDrag < dragTimers.length) {
            curDrag++;
        } else if (postTimer > 15) {
            postTimer--;
        } else if (postTimer > 0) {
            postTimer--;
            bitmapId = Img.POINT_HINT_ID;
        } else {
            reset(factor);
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
        curDrag = 0;
        x = points[0].getX(factor);
        y = points[curDrag].getY(factor);
        for (int i = 0; i < points.length - 1; i++) {
            Point start = points[i];
            Point end = points[i + 1];
            // The distance is truncated to an int. With a divisor (scaleFactor times DRAG_SPEED)
            // of 2, a 300-pixel horizontal segment takes 150 steps of 2 px each. A 60-pixel
            // segment gives 30 steps, which is raised to the minimum of 50, so each step is 1.2
            // px.
            int distance = (int) Math.sqrt(
                    (end.getX(factor) - start.getX(factor)) * (end.getX(factor) - start.getX(factor)) +
                            (end.getY(factor) - start.getY(factor)) * (end.getY(factor) - start.getY(factor)));
            dragTimers[i] = (int) (distance / (scaleFactor * Constants.DRAG_SPEED));
            int minDistance = 50;
            if (dragTimers[i] < minDistance) {
                dragTimers[i] = minDistance;
            }
            // Both phase timers restart at 20 on every reset, including after tempPause.
            preTimer = 20;
            postTimer = 20;
            xChanges[i] = (end.getX(factor) - start.getX(factor)) / dragTimers[i];
            yChanges[i] = (end.getY(factor) - start.getY(factor)) / dragTimers[i];
        }
    }

    @Override
    public void draw(Canvas c) {
        if (delayTimer > 0) {
            return;
        }
        Bitmap image = Img.getInstance(this.c).getBitmap(bitmapId);
        // The y offset is preTimer times the scale, so the hand sinks 20 scaled pixels during the
        // press phase and sits on the path once preTimer reaches 0.
        c.drawBitmap(image, (int) (x - Constants.HINT_X_OFFSET * scaleFactor), (int) y + preTimer * scaleFactor, null);
    }

}
