package ads;

/** One of the offline-signal singletons; {@code mode} tells them apart. */
public final class SignalCallback {
    public final int mode;

    public SignalCallback(int mode) {
        this.mode = mode;
    }
}
