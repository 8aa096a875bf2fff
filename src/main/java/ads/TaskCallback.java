package ads;

/** Told to stop a task handed to it. */
public interface TaskCallback {
    void stop(Object task);
}
