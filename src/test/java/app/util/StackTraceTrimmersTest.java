/*
 * Checks the three stack trace trimmers. FileStore's trim cuts a frame cycle repeated many times
 * down to ten repeats. StackTraceTruncator keeps the first and last 512 frames of a long trace.
 * CompositeStackTraceTrimmer applies repeat removal first and truncates only what is still too
 * long.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceTrimmersTest {
    /**
     * Frames with equal class, method, file and line are equal, which the assertEquals on the last
     * trimmed frame relies on.
     */
    private static StackTraceElement frame(int i) {
        return new StackTraceElement("app.Recursion", "step" + i, "Recursion.java", i);
    }

    /** A trace of {@code head} plain frames, then a 3-frame cycle repeated {@code repeats} times. */
    private static StackTraceElement[] recursiveTrace(int head, int repeats) {
        // For example, a head of 2 and 600 repeats gives 2 + 1800 = 1802 frames.
        StackTraceElement[] trace = new StackTraceElement[head + 3 * repeats];
        for (int i = 0; i < head; i++) {
            trace[i] = frame(1000 + i);
        }
        for (int i = 0; i < 3 * repeats; i++) {
            trace[head + i] = frame(i % 3);
        }
        return trace;
    }

    @Test
    public void repeatsAreCutToTenAndLongTracesTruncatedMiddleOut() {
        StackTraceElement[] trace = recursiveTrace(2, 600);
        StackTraceElement[] trimmed = new FileStore().trim(trace);
        // 2 head frames plus the cycle kept 10 times: 32 frames, ending on frame(2), the last
        // frame of a full cycle.
        assertEquals(2 + 3 * 10, trimmed.length);
        assertSame(trace[0], trimmed[0]);
        assertEquals(frame(2), trimmed[trimmed.length - 1]);
        StackTraceElement[] noRepeats = recursiveTrace(5, 1);
        // A single cycle has nothing to cut, so the same array comes back.
        assertSame(noRepeats, new FileStore().trim(noRepeats));

        StackTraceElement[] plain = new StackTraceElement[3000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = frame(i);
        }
        StackTraceElement[] truncated = new StackTraceTruncator().trim(plain);
        // 1024 = the first 512 frames (indexes 0–511) followed by the last 512 (from 2488 on).
        assertEquals(1024, truncated.length);
        assertSame(plain[511], truncated[511]);
        assertSame(plain[3000 - 512], truncated[512]);

        // the composite tries the repeat remover first and truncates only what is still too long
        CompositeStackTraceTrimmer composite = new CompositeStackTraceTrimmer(new FileStore());
        // Repeat removal takes 1802 frames down to 32, already under 1024, so the truncator leaves
        // them alone.
        assertEquals(32, composite.trim(trace).length);
        // Every frame in the plain trace has a distinct line, so only the truncation applies.
        assertEquals(1024, composite.trim(plain).length);
        assertSame(noRepeats, composite.trim(noRepeats));
    }
}
