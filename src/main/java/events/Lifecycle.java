package events;

/** Lifecycle hooks. */
public final class Lifecycle {

    /**
     * Never instantiated; only holds the Hook type.
     */
    private Lifecycle() {}

    /** Called before first use. */
    public interface Hook {
        void prepare();
    }
}
