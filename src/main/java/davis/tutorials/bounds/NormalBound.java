/*
 * A limit whose value is fixed once it is constructed.
 */
package davis.tutorials.bounds;

public class NormalBound implements Bound {
    private final int value;

    public NormalBound(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
