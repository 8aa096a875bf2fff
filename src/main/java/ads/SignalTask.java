package ads;

/** One of the offline-signal singletons; {@code mode} tells them apart. */
public final class SignalTask {
    public final int mode;

    public SignalTask(int mode) {
        this.mode = mode;
    }
}
