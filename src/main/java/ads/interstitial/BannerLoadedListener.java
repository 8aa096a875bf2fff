/*
 * Banner ad listener that, once an ad loads, broadcasts an intent limited to this app's own
 * package and carrying the app flavor, so the app's components can react.
 */
package ads.interstitial;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import support.AppConfig;

public final class BannerLoadedListener extends AdListener {
    public final Context context;

    public BannerLoadedListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onAdLoaded() {
    	Context context = this.context;
        context.sendBroadcast(new Intent("Activity.Publicidad.Banner.Cargado")
                .setPackage(context.getPackageName())
                .putExtra("App_Flavor", AppConfig.getFlavor()));
    }
}
