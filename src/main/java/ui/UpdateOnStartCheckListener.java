package ui;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.Analytics;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Settings screen, update on start switch: the setting is kept in memory and in the "ActInicio" preference,
 * and reported to analytics as "Si" or "No".
 */
public final class UpdateOnStartCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityConfiguracion activity;

    public UpdateOnStartCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Context applicationContext = activity.getApplicationContext();
        // Set in memory first, because apply() below returns before the preference reaches disk.
        AppSettings.getInstance().startupEnabled = checked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("ActInicio", checked).apply();
        // The property is "AutoActualizar", while the preference key is "ActInicio".
        Analytics.getInstance(applicationContext).setUserProperty("AutoActualizar", checked ? "Si" : "No");
    }
}
