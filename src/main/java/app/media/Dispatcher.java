package app.media;

/** Types of the playback event dispatcher. */
public final class Dispatcher {

    /**
     * Only a holder for the nested types, so it cannot be instantiated.
     */
    private Dispatcher() {}

    /** Gets a session together with its index. */
    public interface Receiver {
        void onIndexed(Session session, int index);
    }

    /** Options a dispatcher was created with. */
    public static final class Options {
    }
}
