package outcome;

import kotlin.Result;

/** Java access to a Kotlin {@code Result} value held as a plain object. */
public final class Outcomes {

    private Outcomes() {}

    /** The failure's exception when {@code outcome} is a failed result, else null. */
    public static Throwable exceptionOrNull(Object outcome) {
        // Anything other than Result.Failure, including a successful value, gives null.
        return outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
    }
}
