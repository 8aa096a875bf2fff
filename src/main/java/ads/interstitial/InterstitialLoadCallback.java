/*
 * Receives the result of one InterstitialAd.load started by AdManager.loadInterstitial: a loaded
 * ad is stored in the manager, while a failure clears it and sets loadFailed.
 */
package ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;
    public final Context context;

    public InterstitialLoadCallback(AdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }


    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        AdManager manager = this.manager;
        manager.interstitialAd = null;
        manager.loadFailed = true;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        manager.interstitialAd = interstitialAd;

        InterstitialAdCallback interstitialAdCallback = new InterstitialAdCallback(this);
        // Passing this object ties the shown ad back to the same manager and context, so its
        // dismissal can start the next load.
        interstitialAd.setFullScreenContentCallback(interstitialAdCallback);
    }

}
