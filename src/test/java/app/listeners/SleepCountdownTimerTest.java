/*
 * Calls SleepCountdownTimer.onTick directly, so the countdown text is checked without waiting on
 * any timer.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The running sleep-timer dialog's countdown text: mm:ss under an hour, hh:mm:ss from one hour.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepCountdownTimerTest {

    @Test
    public void remainingTimeText() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SleepCountdownTimer timer = new SleepCountdownTimer(null, 60000L, text);

        // 125000 ms is 2 min 5 s, giving "02:05"; 3725000 ms is 1 h 2 min 5 s, giving "01:02:05".
        timer.onTick(125000L);
        assertEquals("02:05", text.getText().toString());
        timer.onTick(3725000L);
        assertEquals("01:02:05", text.getText().toString());
    }
}
