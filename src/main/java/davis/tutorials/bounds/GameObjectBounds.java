/*
 * Square region centred on a game object's current position plus a fixed offset, with a half-width
 * of BOUNDS_OFFSET on each side. Every getter recomputes from the object, so the square follows
 * the object as it moves. The point factories reuse the same object and offsets, so those points
 * share the square's centre.
 */
package davis.tutorials.bounds;

import davis.ninjatactics.Constants;
import davis.objects.GameObject;
import davis.tutorials.points.GameObjectPoint;
import davis.tutorials.points.ScaledGameObjectPoint;

public class GameObjectBounds implements Bounds {
    private final GameObject gameObject;
    private final int xOffset, yOffset;

    public GameObjectBounds(GameObject gameObject, int xOffset, int yOffset) {
        this.gameObject = gameObject;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public int getMinX() {
        return getCenterX() - Constants.BOUNDS_OFFSET;
    }

    @Override
    public int getMinY() {
        return getCenterY() - Constants.BOUNDS_OFFSET;
    }

    @Override
    public int getMaxX() {
        return getCenterX() + Constants.BOUNDS_OFFSET;
    }

    @Override
    public int getMaxY() {
        return getCenterY() + Constants.BOUNDS_OFFSET;
    }

    public int getCenterX() {
        // The position is truncated before the offset is added: x 10.9 with offset 5 gives 15.
        return (int) gameObject.getX() + xOffset;
    }

    public int getCenterY() {
        return (int) gameObject.getY() + yOffset;
    }

    public ScaledGameObjectPoint getScaledCenterPoint(int x, int y) {
        return new ScaledGameObjectPoint(gameObject, xOffset, yOffset, x, y);
    }

    public GameObjectPoint getCenterPoint() {
        return new GameObjectPoint(gameObject, xOffset, yOffset);
    }
}
