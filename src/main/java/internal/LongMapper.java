package internal;

/** Maps a long value to another. */
public interface LongMapper {
    /**
     * Takes and returns a primitive long, so there is no boxing and no null.
     */
    long identity(long value);
}
