/*
 * Base sprite for level objects: the position is the sprite's centre, and width and height are
 * read once from the starting bitmap. Drawing, touch hit-testing and collisions all measure from
 * that centre. Subclasses swap the bitmap id to animate, but the stored size stays that of the
 * first bitmap.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import davis.ninjatactics.Img;
import davis.tutorials.bounds.Bounds;

public class GameObject {

    final Context context;

    private int bitmapId;

    private double x;
    private double y;

    private final int height;
    private final int width;

    private boolean touched;

    public GameObject(int bitmapId, double x, double y, Context context) {
        this.context = context;

        this.bitmapId = bitmapId;

        this.x = x;
        this.y = y;

        width = Img.getInstance(context).getBitmap(bitmapId).getWidth();
        height = Img.getInstance(context).getBitmap(bitmapId).getHeight();
    }

    int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void move(int dX, int dY) {
        setX(getX() + dX);
        setY(getY() + dY);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * height / 2 is integer division, so a height of 41 gives a half of 20.
     */
    public int getBottom() {
        return (int) (y + height / 2);
    }

    public int getTop() {
        return (int) (y - height / 2);
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = Img.getInstance(context).getBitmap(bitmapId);
        canvas.drawBitmap(bitmap, (int) (x - width / 2), (int)(y - height / 2), null);
    }

    public void handleActionDown(int eventX, int eventY) {
        // Touch area reaches 0.75 of the width and height from the centre, 1.5 times the sprite;
        // e.g. width 40 accepts x within 30 of centre.
        if (eventX >= (x - 0.75 * width) && eventX <= (x + 0.75 * width)) {
            if (eventY >= (y - 0.75 * height) && eventY <= (y + 0.75 * height)) {
                setTouched(true);
                return;
            }
        }

        setTouched(false);
    }

    public boolean overLap(GameObject o) {
        // Dividing by 2.5 instead of 2 shrinks each box to 80% of the sprite; two 50-wide sprites
        // overlap only when their centres are under 40 apart.
        return ((x + width / 2.5 > o.getX() - o.getWidth() / 2.5) && (x - width / 2.5 < o.getX() + o.getWidth() / 2.5)) &&
                ((y + height / 2.5 > o.getY() - o.getHeight() / 2.5) && (y - height / 2.5 < o.getY() + o.getHeight() / 2.5));
    }

    // checks whether a point lies within the full sprite bounds
    public boolean overLap(double x, double y) {
        return ((this.x + width / 2 > x) && (this.x - width / 2 < x)) && ((this.y + height / 2 > y) && (this.y - height / 2 < y));
    }

    public boolean closeTo(double x, double y) {
        // Reaches the full width and height from centre, a box twice the sprite size.
        return ((this.x + width > x) && (this.x - width < x)) && ((this.y + height > y) && (this.y - height < y));
    }

    /**
     * Horizontal test matches overLap; vertically this object's bottom must be less than 5 above
     * o's top and still above o's centre, so sinking slightly into o still counts as standing.
     */
    boolean onTopOf(GameObject o) {
        return ((getX() + getWidth() / 2.5 > o.getX() - o.getWidth() / 2.5) && (getX() - getWidth() / 2.5 < o.getX() + o.getWidth() / 2.5)) &&
                getBottom() > o.getTop() - 5 &&
                getBottom() < o.getY();
    }

    /**
     * Strict comparisons: a centre lying exactly on a bound is out.
     */
    public boolean inBounds(Bounds bounds) {
        return x > bounds.getMinX() && x < bounds.getMaxX() && y > bounds.getMinY() && y < bounds.getMaxY();
    }
}
