/*
 * Tracks the last attack for a drag hint by scaling its position about the screen center with the
 * world-space scale; before any attack exists, it falls back to the attack button's position.
 */
package davis.tutorials.points;

import davis.attacks.GameAttacks;
import davis.objects.GameObject;

public class ScaledAttackPoint implements Point
{
    private final GameAttacks gameAttacks;
    private final GameObject attackButton;
    private final int screenCenterX;
    private final int screenCenterY;

    public ScaledAttackPoint(GameAttacks gameAttacks, GameObject attackButton, int screenWidth, int screenHeight)
    {
        this.gameAttacks = gameAttacks;
        this.attackButton = attackButton;
        // Integer division: a width of 1081 gives a center of 540.
        this.screenCenterX = screenWidth / 2;
        this.screenCenterY = screenHeight / 2;
    }

    @Override
    public double getX(float worldSpaceScale)
    {
        if(this.gameAttacks.hasAttack())
        {
            // Only the distance from the center is scaled: with centerX 540, attack x 740 and
            // scale 0.5, the result is 540 + 200 * 0.5 = 640.
            return this.screenCenterX + (this.gameAttacks.getLastAttack().getX() - this.screenCenterX) * worldSpaceScale;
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
            return this.screenCenterY + (this.gameAttacks.getLastAttack().getY() - this.screenCenterY) * worldSpaceScale;
        }
        else
        {
            return this.attackButton.getY();
        }
    }
}
