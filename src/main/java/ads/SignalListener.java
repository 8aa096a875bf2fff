package ads;

/** One of the offline-signal singletons; {@code mode} tells them apart. */
public final class SignalListener {
    public final int mode;

    public SignalListener(int mode) {
        this.mode = mode;
    }
}
