/*
 * One scripted tutorial step: a point plus one of the four action codes that Help switches on.
 */
package davis.tutorials.help;

import davis.tutorials.points.GameObjectPoint;

public class HelpInfo {
    public static final int MOVE = 0;
    public static final int JUMP = 1;
    public static final int ATTACK = 2;
    public static final int DIRECTION = 3;

    private final GameObjectPoint point;
    private final int type;

    public HelpInfo(GameObjectPoint point, int type) {
        this.point = point;
        this.type = type;
    }

    /**
     * The coordinate is worked out on each call from the supplied scale factor rather than stored.
     */
    public double getX(float factor) {
        return point.getX(factor);
    }

    public double getY(float factor) {
        return point.getY(factor);
    }

    public int getType() {
        return type;
    }
}
