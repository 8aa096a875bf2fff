package ui;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.Analytics;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Settings screen, start on favourites switch: the setting is kept in memory and in the "PestanaInicio" preference,
 * and reported to analytics as "Si" or "No".
 */
public final class StartFavoritesCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityConfiguracion activity;

    public StartFavoritesCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Context applicationContext = activity.getApplicationContext();
        // Set in memory too, because apply() below writes the preference asynchronously.
        AppSettings.getInstance().startTabEnabled = checked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("PestanaInicio", checked).apply();
        // The same checked value goes to the field, the preference and the "InicioFavoritos"
        // property.
        Analytics.getInstance(applicationContext).setUserProperty("InicioFavoritos", checked ? "Si" : "No");
    }
}
