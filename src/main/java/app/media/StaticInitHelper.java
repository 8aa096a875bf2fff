package app.media;

/** Created once when {@link FlagPair} is initialised. */
public final class StaticInitHelper {
}
