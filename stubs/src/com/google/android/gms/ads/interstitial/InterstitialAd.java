// Stand-in for the Google Mobile Ads SDK's InterstitialAd (see MobileAds): a load succeeds on the
// main thread once the SDK is initialised and an ad unit is given; show() runs the full-screen
// callbacks as if the user saw the ad and closed it. InterstitialAd.shown counts the shows.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    public static int shown;
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean used;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty() || MobileAds.getRequestConfiguration() == null) {
            handler.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request")));
        } else {
            handler.post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Without a callback nothing is shown or counted; the SDK shows the ad anyway.
        if (callback == null) {
            return;
        }
        if (used || activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
            return;
        }
        used = true;
        shown++;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
