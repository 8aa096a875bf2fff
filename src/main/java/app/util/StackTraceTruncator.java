/*
 * Caps a stack trace at 1024 frames by keeping the frames at its start and end and dropping the
 * middle.
 */
package app.util;

public final class StackTraceTruncator implements StackTraceTrimmer {
    public final int maxFrames;

    public StackTraceTruncator() {
        maxFrames = 1024;
    }

    @Override // app.util.StackTraceTrimmer
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        int length = stackTrace.length;
        int max = this.maxFrames;
        if (length <= max) {
            return stackTrace;
        }
        // keeps the first and the last frames, dropping the middle
        int tailCount = max / 2;
        // With 1024, tailCount and headCount are both 512; for an odd max the extra frame goes to
        // the head. For example, 3000 frames keep indexes 0–511 and 2488–2999.
        int headCount = max - tailCount;
        StackTraceElement[] truncated = new StackTraceElement[max];
        System.arraycopy(stackTrace, 0, truncated, 0, headCount);
        System.arraycopy(stackTrace, stackTrace.length - tailCount, truncated, headCount, tailCount);
        return truncated;
    }
}
