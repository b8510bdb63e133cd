/*
 * Follows the end of the drawn path: each call reads the path's last label and scales its distance
 * from the screen center.
 */
package davis.tutorials.points;

import davis.paths.GamePath;

public class ScaledPathPoint implements Point
{
    private final GamePath path;
    private final int screenCenterX;
    private final int screenCenterY;

    public ScaledPathPoint(GamePath path, int screenWidth, int screenHeight)
    {
        this.path = path;
        this.screenCenterX = screenWidth / 2;
        this.screenCenterY = screenHeight / 2;
    }

    @Override
    public double getX(float worldSpaceScale)
    {
        // Reading the label on every call lets one instance follow the path as its labels change.
        return this.screenCenterX + (this.path.getLastLabel().getX() - this.screenCenterX) * worldSpaceScale;
    }

    @Override
    public double getY(float worldSpaceScale)
    {
        return this.screenCenterY + (this.path.getLastLabel().getY() - this.screenCenterY) * worldSpaceScale;
    }
}
