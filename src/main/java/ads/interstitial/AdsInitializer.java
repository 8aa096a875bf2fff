package ads.interstitial;

import android.content.Context;
import android.os.RemoteException;

import d5.n_2;

import d6.l_2;

import java.util.ArrayList;

import k5.m2_2;

import l6.f90;

/**
 * Queued or run by StationRequestManager.initialize; applies settings, mutes ads, then starts the
 * first load.
 */
public final class AdsInitializer implements i5.b_2 {
    public final StationRequestManager manager;
    public final Context context;

    public AdsInitializer(StationRequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void a() {
    	StationRequestManager manager = this.manager;
        Context context = this.context;
    	
    	ArrayList list = new ArrayList();
        n_2 configuration = new n_2(list);
        m2_2 mobileAdsSettingManager = m2_2.b();
        mobileAdsSettingManager.getClass();
        synchronized(mobileAdsSettingManager.e) {
            n_2 previous = mobileAdsSettingManager.g;
            mobileAdsSettingManager.g = configuration;
            if (mobileAdsSettingManager.f != null) {
                previous.getClass();
            }
        }
        m2_2 settings = m2_2.b();
        Object object = settings.e;
        synchronized(object) {
            // The muted state can only be set once f exists, that is after initialisation.
            l_2.j("MobileAds.initialize() must be called prior to setting app muted state.", settings.f != null);

            try {
                settings.f.l4(true);
            } catch (RemoteException e) {
                // A remote failure is only logged; the load below still runs.
                f90.e("Unable to set app mute state.", e);
            }
        }
        // Must come before loadInterstitial, which does nothing while initialized is false.
        manager.initialized = true;
        manager.loadInterstitial(context);
    }
}
