/*
 * Applies the save-images switch. It writes the choice to AppSettings, to the "GuardarImagenes"
 * preference and to an analytics user property. When the switch is turned off it also empties
 * ImageLoaderManager's memory cache and deletes the files in its "Imagenes" folder. Turning it
 * back on only writes the settings and clears nothing.
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import java.io.File;

import app.analytics.Analytics;
import app.imageloader.ImageLoaderManager;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Activa o desactiva el almacenamiento de imágenes. Al desactivar,
 * elimina inmediatamente la caché de imágenes (memoria y archivos).
 */
public final class SaveImagesSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivityConfiguracion activity;

    public SaveImagesSwitchListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityConfiguracion a = activity;
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = a.getApplicationContext();
        // The field, the preference and the analytics property are all written on every toggle,
        // before any cleanup runs.
        settings.saveImages = isChecked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("GuardarImagenes", isChecked).apply();
        Analytics.getInstance(applicationContext).setUserProperty("GuardarImagenes", isChecked ? "Si" : "No");
        if (!isChecked) {
            // El usuario desactivó las imágenes: se limpia la caché de imágenes
            ImageLoaderManager.getInstance(a.getApplicationContext()).memoryCache.clear();
            ImageLoaderManager manager = ImageLoaderManager.getInstance(a.getApplicationContext());
            // The folder is resolved under the files directory of the manager's own context.
            // listFiles() returns null when the folder does not exist or cannot be listed.
            File[] files = new File(manager.context.getFilesDir(), "/Imagenes").listFiles();
            // The null check covers the case where the folder was never created, so turning the
            // switch off does not throw.
            if (files != null) {
                for (File file : files) {
                    // The result of delete() is ignored. Only the folder's direct entries are
                    // removed, and a subfolder is deleted only if it is empty.
                    file.delete();
                }
            }
        }
    }
}
