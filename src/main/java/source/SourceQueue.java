package source;

/** Queue of sources. */
public final class SourceQueue {

    /**
     * Never instantiated; only holds the Token type.
     */
    private SourceQueue() {}

    /** Marks one queued source. */
    public static final class Token {
    }
}
