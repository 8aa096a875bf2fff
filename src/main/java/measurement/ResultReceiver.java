package measurement;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Hands one text result from a posted task to a caller that waits for it a limited time. */
public final class ResultReceiver {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile String result;

    public void send(String value) {
        // Written before countDown so that a caller released by the latch sees it.
        result = value;
        done.countDown();
    }

    /** The result, or null when none arrived within {@code timeoutMillis}. */
    public String getString(long timeoutMillis) {
        try {
            // A timeout or interrupt ends the wait early with result possibly null; the interrupt
            // flag is set again.
            done.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
