/*
 * Forwards Bluetooth headset connection changes to the app's own receivers by copying the system
 * broadcast's EXTRA_STATE into a new broadcast that also carries the app flavor.
 */
package app.receivers;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import support.AppConfig;

/**
 * Passes the Bluetooth headset connection state (BluetoothProfile.EXTRA_STATE) on to the player
 * service as an in-app broadcast.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent and any other action are ignored.
        if (intent == null || !BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // setPackage limits delivery to this app's own receivers.
        Intent notifyIntent = new Intent("Servicio.Notificar.Cambio.Estado.Conexion.Bluetooth")
                .setPackage(context.getPackageName())
                .putExtra(BluetoothProfile.EXTRA_STATE, intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1))
                .putExtra("App_Flavor", AppConfig.getFlavor());
        context.sendBroadcast(notifyIntent);
    }
}
