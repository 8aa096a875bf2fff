package ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/**
 * Queued or run by AdManager.initialize; applies settings, mutes ads, then starts the
 * first load.
 */
public final class AdsInitializer implements OnInitializationCompleteListener {
    public final AdManager manager;
    public final Context context;

    public AdsInitializer(AdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    	AdManager manager = this.manager;
        Context context = this.context;
    	ArrayList testDeviceIds = new ArrayList();
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        // The muted state can only be set after initialisation.
        MobileAds.setAppMuted(true);
        // Must come before loadInterstitial, which does nothing while initialized is false.
        manager.initialized = true;
        manager.loadInterstitial(context);
    }
}
