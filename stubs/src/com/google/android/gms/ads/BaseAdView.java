// Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds): loadAd reports a load to
// the listener on the main thread; the banner itself shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    public boolean paused;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Without a listener this returns before loading anything; the SDK loads the ad whether or
        // not a listener is set.
        if (destroyed || adListener == null) {
            return;
        }
        AdListener listener = adListener;
        if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request")));
        } else {
            new Handler(Looper.getMainLooper()).post(listener::onAdLoaded);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
