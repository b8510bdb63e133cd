/*
 * Tracks the last attack direction for a drag hint by scaling its position about the screen center
 * with the world-space scale, and uses the attack button's position while no attack exists.
 */
package davis.tutorials.points;

import davis.attacks.GameAttacks;
import davis.objects.GameObject;

public class ScaledDirectionPoint implements Point
{
    private final GameAttacks gameAttacks;
    private final GameObject attackButton;
    private final int screenCenterX;
    private final int screenCenterY;

    public ScaledDirectionPoint(GameAttacks gameAttacks, GameObject attackButton, int screenWidth, int screenHeight)
    {
        this.gameAttacks = gameAttacks;
        this.attackButton = attackButton;
        this.screenCenterX = screenWidth / 2;
        this.screenCenterY = screenHeight / 2;
    }

    @Override
    public double getX(float worldSpaceScale)
    {
        if(this.gameAttacks.hasAttack())
        {
            // The center stays fixed and only the distance from it is scaled, so a direction at
            // the center, or a scale of 1, returns the raw coordinate.
            return this.screenCenterX + (this.gameAttacks.getLastDirection().getX() - this.screenCenterX) * worldSpaceScale;
        }
        else
        {
            // The fallback position is returned without scaling.
            return this.attackButton.getX();
        }
    }

    @Override
    public double getY(float worldSpaceScale)
    {
        if(this.gameAttacks.hasAttack())
        {
            return this.screenCenterY + (this.gameAttacks.getLastDirection().getY() - this.screenCenterY) * worldSpaceScale;
        }
        else
        {
            return this.attackButton.getY();
        }
    }
}
