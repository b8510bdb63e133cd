/*
 * A rectangle built from four independent Bound limits, each asked for its value on every call.
 * Fixed and object-tracking limits can therefore be mixed, and the rectangle follows any tracked
 * object.
 */
package davis.tutorials.bounds;

public class NormalBounds implements Bounds {
    private final Bound xMin;
    private final Bound yMin;
    private final Bound xMax;
    private final Bound yMax;

    public NormalBounds(Bound xMin, Bound yMin, Bound xMax, Bound yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public int getMinX() {
        return xMin.value();
    }

    public int getMinY() {
        return yMin.value();
    }

    public int getMaxX() {
        return xMax.value();
    }

    public int getMaxY() {
        return yMax.value();
    }
}
