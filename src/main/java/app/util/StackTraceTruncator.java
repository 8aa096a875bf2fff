package app.util;

public final class StackTraceTruncator implements StackTraceTrimmer {
    public final int maxFrames;

    public StackTraceTruncator() {
        maxFrames = 1024;
    }

    @Override // app.util.StackTraceTrimmer
    public final StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr) {
        int length = stackTraceElementArr.length;
        int max = this.maxFrames;
        if (length <= max) {
            return stackTraceElementArr;
        }
        // keeps the first and the last frames, dropping the middle
        int tailCount = max / 2;
        int headCount = max - tailCount;
        StackTraceElement[] truncated = new StackTraceElement[max];
        System.arraycopy(stackTraceElementArr, 0, truncated, 0, headCount);
        System.arraycopy(stackTraceElementArr, stackTraceElementArr.length - tailCount, truncated, headCount, tailCount);
        return truncated;
    }
}
