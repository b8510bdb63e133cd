/*
 * Anchors a hint point to a game object's current position, read again on every call and shifted
 * by a fixed offset; the scale argument is not used, so the result stays in unscaled coordinates.
 */
package davis.tutorials.points;

import davis.objects.GameObject;

public class GameObjectPoint implements Point
{
    private final GameObject object;
    private final int xOffset;
    private final int yOffset;

    public GameObjectPoint(GameObject object)
    {
        this(object, 0, 0);
    }

    public GameObjectPoint(final GameObject object, final int xOffset, final int yOffset)
    {
        this.object = object;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public double getX(float worldSpaceScale)
    {
        return this.object.getX() + this.xOffset;
    }

    @Override
    public double getY(float worldSpaceScale)
    {
        return this.object.getY() + this.yOffset;
    }
}
