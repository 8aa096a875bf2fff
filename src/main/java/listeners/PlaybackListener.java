package listeners;

/** Playback session events. */
public interface PlaybackListener {
    /**
     * No event carries an argument; which method is called is all the information.
     */
    void onSessionStarted();

    void onSessionUpdated();

    void onSessionFinished();

    void onReleased();

    void onReset();

    /** What an event was about. */
    final class EventInfo {
    }
}
