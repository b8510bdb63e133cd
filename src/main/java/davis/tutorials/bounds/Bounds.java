/*
 * An axis-aligned rectangle given by its minimum and maximum x and y.
 */
package davis.tutorials.bounds;

public interface Bounds {
    int getMinX();

    int getMinY();

    int getMaxX();

    int getMaxY();
}
