package ui;

import android.os.Build;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Settings screen, "stop on Bluetooth disconnect" switch. Turning it on needs the Bluetooth
 * permission: without it the permission is requested (code 1) and
 * ActivityConfiguracion.onRequestPermissionsResult stores the outcome.
 */
public final class BluetoothCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityConfiguracion activity;

    public BluetoothCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only switching on needs the permission. Switching off is stored at once. When the
        // permission is missing, nothing is stored here.
        if (checked && !activity.tienePermisoBluetooth()) {
            // Android 12 (API 31) and later ask for BLUETOOTH_CONNECT at runtime; earlier versions
            // ask for BLUETOOTH.
            String permiso = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.BLUETOOTH";
            ActivityCompat.requestPermissions(activity, new String[] { permiso }, 1);
            return;
        }
        AppSettings.getInstance().setBluetoothEnabled(activity.getApplicationContext(), checked);
    }
}
