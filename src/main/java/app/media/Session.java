package app.media;

/** A playback session handed to a {@link Dispatcher.Receiver} together with its index. */
public interface Session {
}
