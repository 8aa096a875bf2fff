package app.media;

/** Base type of the flag values. */
public abstract class BaseFlags {
}
