/*
 * Shrinks an oversized stack trace in stages. Arrays of at most 1024 frames are returned as they
 * are. Otherwise the supplied trimmers are tried in order until a result fits, and a
 * StackTraceTruncator hard-caps whatever is still too long.
 */
package app.util;

public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] trimmers;
    public final StackTraceTruncator truncator;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        // The truncator is the last resort, so the returned array never exceeds 1024 frames.
        this.truncator = new StackTraceTruncator();
    }

    @Override // app.util.StackTraceTrimmer
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }
        StackTraceElement[] trimmed = stackTrace;
        for (StackTraceTrimmer trimmer : this.trimmers) {
            // Checked before each trimmer, so the remaining trimmers are skipped once a result is
            // short enough.
            if (trimmed.length <= 1024) {
                break;
            }
            trimmed = trimmer.trim(stackTrace);
        }
        if (trimmed.length > 1024) {
            return this.truncator.trim(trimmed);
        }
        return trimmed;
    }
}
