package ads.interstitial;

import android.content.Context;

import d5.j_2;

public final class InterstitialLoadCallback extends n5.b_2 {
    public final StationRequestManager manager;
    public final Context context;

    public InterstitialLoadCallback(StationRequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }


    @Override
    public final void d(j_2 loadAdError) {
        StationRequestManager manager = this.manager;
        // loadInterstitial clears loadFailed again on its next attempt.
        manager.interstitialAd = null;
        manager.loadFailed = true;
    }

    @Override
    public final void f(Object object0) {
        n5.a_2 interstitialAd = (n5.a_2)object0;
        manager.interstitialAd = interstitialAd;

        InterstitialAdCallback interstitialAdCallback = new InterstitialAdCallback(this);
        // This callback records the show time and starts the next load.
        interstitialAd.c(interstitialAdCallback);
    }

}
