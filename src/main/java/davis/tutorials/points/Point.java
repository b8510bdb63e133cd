/*
 * Supplies a hint position whose coordinates depend on the world-space scale passed in.
 */
package davis.tutorials.points;

public interface Point
{
    double getX(float worldSpaceScale);
    double getY(float worldSpaceScale);
}
