package ui;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.Analytics;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Settings screen, ID3 metadata switch: the setting is kept in memory and in the "ID3Metadata" preference,
 * and reported to analytics as "Si" or "No".
 */
public final class Id3MetadataCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityConfiguracion activity;

    public Id3MetadataCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Context applicationContext = activity.getApplicationContext();
        // Kept in memory as well, because apply() below only queues the preference write, which
        // finishes asynchronously.
        AppSettings.getInstance().id3Metadata = checked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("ID3Metadata", checked).apply();
        // The analytics property is named "Metadata", which is not the preference key.
        Analytics.getInstance(applicationContext).setUserProperty("Metadata", checked ? "Si" : "No");
    }
}
