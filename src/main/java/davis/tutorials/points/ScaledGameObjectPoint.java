/*
 * Maps a game object's position plus a fixed offset into screen space by scaling its distance from
 * the screen center.
 */
package davis.tutorials.points;

import davis.objects.GameObject;

public class ScaledGameObjectPoint implements Point
{
    private final GameObject object;
    private final int xOffset;
    private final int yOffset;
    private final int screenCenterX;
    private final int screenCenterY;

    public ScaledGameObjectPoint(GameObject object, int xOffset, int yOffset, int screenWidth, int screenHeight)
    {
        this.object = object;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.screenCenterX = screenWidth / 2;
        this.screenCenterY = screenHeight / 2;
    }

    @Override
    public double getX(float worldSpaceScale)
    {
        // The offset is added before scaling, so it shrinks with the scale: an offset of 100 at
        // scale 0.5 moves the point by 50.
        return this.screenCenterX + (this.object.getX() + this.xOffset - this.screenCenterX) * worldSpaceScale;
    }

    @Override
    public double getY(float worldSpaceScale)
    {
        return this.screenCenterY + (this.object.getY() + this.yOffset - this.screenCenterY) * worldSpaceScale;
    }
}
