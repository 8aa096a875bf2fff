/*
 * Passes a compound button's checked change to one of two targets, chosen by mode. Mode 0 copies
 * the state onto a Chip. Any other mode treats the change as the audio-focus setting from
 * ActivityConfiguracion: it sets the flag on the AppSettings singleton, saves it to the default
 * shared preferences, reports it to Analytics as a user property, and sends a broadcast that only
 * this app's package receives.
 */
package chip;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import brivorio.miradio.activities.ActivityConfiguracion;

import app.settings.AppSettings;
import app.analytics.Analytics;
import android.preference.PreferenceManager;
import support.AppConfig;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CheckedChangeListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The target's type must match the mode. A mismatch fails with ClassCastException at the
        // cast, before any state changes.
        switch (this.mode) {
            case 0:
                Chip chip = (Chip) this.target;
                // getClass() throws NullPointerException for a null target, so nothing runs on a
                // null target.
                chip.getClass();
                // The chip's own listener is private; setChecked is the public call that notifies it
                // when the state changes.
                chip.setChecked(isChecked);
                return;
            default:
                ActivityConfiguracion activityConfiguracion = (ActivityConfiguracion) this.target;
                activityConfiguracion.getClass();
                AppSettings settings = AppSettings.getInstance();
                Context applicationContext = activityConfiguracion.getApplicationContext();
                // The in-memory flag is set before the preference is saved. apply() writes in the
                // background, so other code reads the new value from AppSettings at once.
                settings.audioFocusActivo = isChecked;
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("UsarAudioFocus", isChecked).apply();
                String str = "Si";
                if (!isChecked) {
                    str = "No";
                }
                Analytics.getInstance(applicationContext).setUserProperty("UsarAudioFocus", str);
                // setPackage limits delivery to this app. Receivers find the flavor from AppConfig
                // in the App_Flavor extra.
                activityConfiguracion.sendBroadcast(new Intent("Servicio.Notificar.Usar.AudioFocus").setPackage(activityConfiguracion.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));
                return;
        }
    }
}
