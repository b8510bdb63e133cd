/*
 * A single integer coordinate limit, read on demand through value().
 */
package davis.tutorials.bounds;

public interface Bound {
    int value();
}
