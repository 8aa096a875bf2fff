package ads;

/** Marks a handler of offline signals. */
public interface SignalHandler {
}
