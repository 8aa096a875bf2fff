package app.util;

/** Shortens a stack trace; a trace that needs no change may be returned as the same array. */
public interface StackTraceTrimmer {
    /**
     * Callers must not assume a new array and should copy before changing the result.
     */
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
