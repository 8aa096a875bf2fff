package internal;

/** Receives warnings and errors. */
public interface ErrorLogger {
    void logWarning(String message, Throwable error);

    /**
     * The argument order differs from logWarning: here the error comes first.
     */
    void logError(Throwable error, String message, float value);
}
