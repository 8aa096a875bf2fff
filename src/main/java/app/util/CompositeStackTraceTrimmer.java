package app.util;

/**
 * Applies the given trimmers in order until the trace has at most 1024 frames. Anything still
 * longer is then truncated, so the result never exceeds 1024 frames.
 */
public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] trimmers;
    public final StackTraceTruncator truncator;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... stackTraceTrimmerArr) {
        this.trimmers = stackTraceTrimmerArr;
        this.truncator = new StackTraceTruncator();
    }

    @Override // app.util.StackTraceTrimmer
    public final StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr) {
        // A trace within the limit is returned as the same array, unchanged.
        if (stackTraceElementArr.length <= 1024) {
            return stackTraceElementArr;
        }
        StackTraceElement[] trimmed = stackTraceElementArr;
        for (StackTraceTrimmer stackTraceTrimmer : this.trimmers) {
            if (trimmed.length <= 1024) {
                break;
            }
            trimmed = stackTraceTrimmer.trim(stackTraceElementArr);
        }
        if (trimmed.length > 1024) {
            return this.truncator.trim(trimmed);
        }
        return trimmed;
    }
}
