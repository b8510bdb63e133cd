/*
 * Pairs a rope id with a block id as two public, mutable ints.
 */
package davis.game;

public class RopeConnection {
	public int ropeId;
	public int blockId;

	public RopeConnection(int ropeId, int blockId) {
		this.ropeId = ropeId;
		this.blockId = blockId;
	}

}
