/*
 * An x limit that tracks a game object. Each read of value() truncates the object's current x plus
 * a fixed offset to an int.
 */
package davis.tutorials.bounds;

import davis.objects.GameObject;

public class GameObjectXBound implements Bound {
    private final GameObject gameObject;
    private final int offset;

    public GameObjectXBound(GameObject gameObject, int offset) {
        this.gameObject = gameObject;
        this.offset = offset;
    }

    @Override
    public int value() {
        return (int) (gameObject.getX() + offset);
    }
}
