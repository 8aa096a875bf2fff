package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import support.AppConfig;

/**
 * Passes the wired headset plug state (ACTION_HEADSET_PLUG, extra "state": 0 unplugged, 1
 * plugged) on to the player service as an in-app broadcast.
 */
public final class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action sends nothing.
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // Delivery stays inside this app through setPackage. "state" is forwarded as -1 when the
        // system intent lacks it.
        Intent notifyIntent = new Intent("Servicio.Notificar.Estado.Cable.Auriculares")
                .setPackage(context.getPackageName())
                .putExtra("state", intent.getIntExtra("state", -1))
                .putExtra("App_Flavor", AppConfig.getFlavor());
        context.sendBroadcast(notifyIntent);
    }
}
