/*
 * Full-screen callback attached to each loaded interstitial. Dismissal clears the manager's ad,
 * records and persists the show time, and loads the next ad. A shown ad raises the impression
 * count. A failed show only drops the ad and starts no new load.
 */
package ads.interstitial;

import android.content.Context;
import android.preference.PreferenceManager;

import app.settings.AppSettings;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Calendar;

public final class InterstitialAdCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback owner;

    public InterstitialAdCallback(InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
    	InterstitialLoadCallback interstitialLoadCallback = owner;
        AdManager manager = interstitialLoadCallback.manager;
        // Clearing the ad first is required, because loadInterstitial returns early while
        // interstitialAd is non-null.
        manager.interstitialAd = null;
        Context context = interstitialLoadCallback.context;

        AppSettings settings = AppSettings.getInstance();
        settings.lastInterstitialMillis = Calendar.getInstance().getTimeInMillis();
        long lastShowMillis = settings.lastInterstitialMillis;

        // Persisted for shouldShowInterstitial, which reads it back when lastInterstitialMillis is -1.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("UltimoInterstitial", lastShowMillis)
                .apply();

        manager.loadInterstitial(context);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    	AdManager manager = owner.manager;
        // shouldShowInterstitial reads this count, and zero impressions allow a show at any time.
        ++manager.impressions;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
    	AdManager manager = owner.manager;
        manager.interstitialAd = null;
    }
}
