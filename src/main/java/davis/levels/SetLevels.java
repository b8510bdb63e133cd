package davis.levels;

/**
 * The set levels, as level text that Level parses. Level l + 1 is levels[l].
 */
public class SetLevels {
    public static final String[] levels = {
            "{\"starts\":[{\"x\":600,\"y\":800}],\"platforms\":[{\"x\":600,\"y\":1000}],\"ladders\":[],\"enemies\":[],\"diamonds\":[{\"x\":1400,\"y\":800}],\"stars\":[],\"ropes\":[],\"blocks\":[],\"maps\":[{\"x\":2846,\"y\":1599}]}"
    };
}
