package davis.objects;

// container for Rope and connected Block objects in a level
public class RopeBlock {

    /**
     * Both references are fixed at construction.
     */
    private final Rope rope;
    private final Block block;

    public RopeBlock(Rope rope, Block block) {
        this.rope = rope;
        this.block = block;
    }

    public Rope getRope() {
        return rope;
    }

    public Block getBlock() {
        return block;
    }
}
