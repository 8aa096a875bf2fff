/*
 * Robolectric tests of AdManager's interstitial flow. setUp clears the AppSettings singleton,
 * initialises a fresh manager and idles the main looper so that posted load callbacks run. One
 * test shows the loaded ad and then checks the impression count, the stored "UltimoInterstitial"
 * time and that a new ad replaced it. The other test walks the pacing rule through its cases.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Context context;
    private AdManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.instance = null;
        manager = new AdManager();
        manager.initialize(context);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void lastShownMinutesAgo(int minutes) {
        // The extra second puts the time just past the boundary: for 10 minutes the stored time is
        // 601,000 ms before now, not exactly 600,000.
        long then = Calendar.getInstance().getTimeInMillis() - minutes * 60000L - 1000L;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("UltimoInterstitial", then).commit();
        AppSettings.instance = null;
    }

    @Test
    public void initialisationLoadsAnAdAndShowingItCountsItAndLoadsTheNext() {
        assertTrue(manager.initialized);
        InterstitialAd first = manager.interstitialAd;
        assertNotNull(first);

        first.show(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, manager.impressions);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("UltimoInterstitial", 0L) > 0L);
        assertNotNull(manager.interstitialAd);
        assertNotSame(first, manager.interstitialAd);
    }

    @Test
    public void pacingAllowsTheFirstShowThenWaitsTenMinutesOrTenPlays() {
        assertTrue(manager.shouldShowInterstitial(context));

        manager.impressions = 1;
        lastShownMinutesAgo(5);
        // One impression five minutes ago and no attempts counted: neither threshold is reached,
        // so no interstitial.
        assertFalse(manager.shouldShowInterstitial(context));

        manager.attempts = 10;
        // Ten attempts alone are enough, even though only five minutes have passed.
        assertTrue(manager.shouldShowInterstitial(context));

        manager.attempts = 0;
        lastShownMinutesAgo(10);
        assertTrue(manager.shouldShowInterstitial(context));

        manager.interstitialAd = null;
        // Without a loaded ad the answer is false, whatever the timing.
        assertFalse(manager.shouldShowInterstitial(context));
    }
}
