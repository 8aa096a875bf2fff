package ui;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.Analytics;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Settings screen, Wi-Fi only switch: the setting is kept in memory and in the "DatosMoviles" preference,
 * and reported to analytics as "Si" or "No".
 */
public final class WifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityConfiguracion activity;

    public WifiCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Context applicationContext = activity.getApplicationContext();
        // Set in memory too, because apply() below only queues the preference write.
        AppSettings.getInstance().usarDatosMoviles = checked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("DatosMoviles", checked).apply();
        // The same checked value goes to the field, the "DatosMoviles" preference and the
        // "SoloWiFi" property.
        Analytics.getInstance(applicationContext).setUserProperty("SoloWiFi", checked ? "Si" : "No");
    }
}
