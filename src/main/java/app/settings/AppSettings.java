/*
 * Keeps the app's user settings in one shared instance, backed by the default SharedPreferences
 * and cached in public fields. Each getter reads its preference key only while its field still
 * holds the "not loaded" marker (null for objects and Booleans, -1 for numbers), then returns the
 * cached value on later calls. Setters update the field first and then write the key with apply(),
 * so later reads see the new value at once. Stations are stored as JSON strings through
 * JsonSerializer. getEmisora first asks FavoritesManager to delete old cache files and, when that
 * reports true, clears the current station before reading it.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.favorites.FavoritesManager;

import model.Station;

import android.preference.PreferenceManager;

import json.JsonSerializer;

import app.analytics.Analytics;

public final class AppSettings {
    /**
     * Created on the first call to getInstance and then handed to every caller, so all fields act
     * as state shared across the app.
     */
    public static AppSettings instance;
    public String stationName = null;
    public Station alarmEmisora = null;
    public Station emisora = null;
    /**
     * For int and long fields -1 means "not read yet"; a stored value of -1 cannot be told apart
     * from this, so such a value is re-read from preferences on every call.
     */
    public int themeIndex = -1;
    public int backgroundIndex = -1;
    public int alarmVolume = -1;
    public long milisCuandoSonara = -1L;
    public long lastInterstitialMillis = -1L;
    public long lastPlayMillis = -1L;
    public long lastUpdateTime = -1L;
    /**
     * For Boolean fields null means "not read yet", which is why these are boxed rather than
     * primitive.
     */
    public Boolean showIntro = null;
    public Boolean autoPlay = null;
    public Boolean gridMode = null;
    public Boolean startTabEnabled = null;
    public Boolean id3Metadata = null;
    public Boolean startupEnabled = null;
    public Boolean auriculares = null;
    public Boolean bluetoothActivo = null;
    public Boolean usarDatosMoviles = null;
    public Boolean saveImages = null;
    public Boolean audioFocusActivo = null;
    public Boolean alarmActiva = null;
    public Boolean dontShowAgain = null;
    public Boolean notifyOnStop = null;
    public Boolean startActEligido = null;
    public Boolean servicioDetenidoOk = null;
    public Boolean despertadorIncrementarPaulatinamente = null;
    public Boolean firstRunOfVersion = null;
    public long executionCount = -1L;
    // Marks a favourite change that FavoritesManager must apply once the lists are loaded
    // ("PendienteFavorito").
    public Boolean pendingFavorite = null;

    /**
     * Accepts null: the flag reset is skipped and null is passed to JsonSerializer.toJson
     * unchanged, and whatever it returns is stored under "EmisoraActual".
     */
    public final void setEmisora(Context applicationContext, Station emisora) {
        // Reset the station's state flags before it is stored
        if(emisora != null) {
            // The caller's Station object itself is changed, so any other reference to it also
            // sees playing and loading as false.
            emisora.playing = false;
            emisora.loading = false;
        }
        this.emisora = emisora;
        // apply() writes in the background; the field set above already holds the value, so
        // getEmisora returns it without waiting for the write.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        String jsonEmisora = JsonSerializer.toJson(emisora);
        editor.putString("EmisoraActual", jsonEmisora);
        editor.apply();
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * First call reads "ActInicio" (true when the key is absent); later calls return the cached
     * value even if the preference is changed elsewhere without going through this class.
     */
    public final boolean isStartupEnabled(Context applicationContext) {
        if(startupEnabled == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            startupEnabled = sharedPref.getBoolean("ActInicio", true);
        }
        return startupEnabled;
    }

    public final int getBackgroundIndex(Context applicationContext) {
        // Falls back to 1 when "AparienciaIndexFondo" is absent, and caches it because 1 is not
        // the -1 marker.
        if(backgroundIndex == -1) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            backgroundIndex = sharedPref.getInt("AparienciaIndexFondo", 1);
        }
        return backgroundIndex;
    }

    /**
     * Falls back to 5 when the key is absent; setThemeIndex keeps this field and
     * "AparienciaIndexTema" in step.
     */
    public final int getThemeIndex(Context applicationContext) {
        if(themeIndex == -1) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            themeIndex = sharedPref.getInt("AparienciaIndexTema", 5);
        }
        return themeIndex;
    }

    public final boolean isAlarmActive(Context applicationContext) {
        if(alarmActiva == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            alarmActiva = prefs.getBoolean("pref_alarmaActiva", false);
        }
        return alarmActiva;
    }

    /**
     * Runs the cache check on every call, not just the first, so a true result from
     * deleteOldCacheFiles can reset a station that was already cached.
     */
    public final Station getEmisora(Context applicationContext) {
        FavoritesManager favoritesManager = FavoritesManager.getInstance();
        if(favoritesManager.deleteOldCacheFiles(applicationContext)) {
            // Clears the field and overwrites "EmisoraActual" with the serialized null, so the
            // branch below reloads from that stored value instead of the old station.
            setEmisora(applicationContext, null);
        }
        if(emisora == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            // A missing key gives null here, which is passed straight to JsonSerializer.fromJson.
            String json = prefs.getString("EmisoraActual", null);
            emisora = JsonSerializer.fromJson(json);
        }
        return emisora;
    }

    /**
     * Cached apart from the current station and not touched by the cache check in getEmisora.
     */
    public final Station getAlarmEmisora(Context applicationContext) {
        if(alarmEmisora == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            String json = prefs.getString("pref_emisoraAlarma", null);
            alarmEmisora = JsonSerializer.fromJson(json);
        }
        return alarmEmisora;
    }

    public final boolean isSaveImages(Context applicationContext) {
        if(saveImages == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            saveImages = prefs.getBoolean("GuardarImagenes", true);
        }
        return saveImages;
    }

    public final boolean isStartTabEnabled(Context applicationContext) {
        if(startTabEnabled == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            startTabEnabled = sharedPref.getBoolean("PestanaInicio", false);
        }
        return startTabEnabled;
    }

    public final boolean isGridMode(Context applicationContext) {
        if(gridMode == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            gridMode = sharedPref.getBoolean("InterfazModoGrid", false);
        }
        return gridMode;
    }

    public final boolean showMetadata(Context applicationContext) {
        if(id3Metadata == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            id3Metadata = sharedPref.getBoolean("ID3Metadata", true);
        }
        return id3Metadata;
    }

    /**
     * Reads 0 when "pref_milisCuandoSonara" is absent; since 0 is not the -1 marker, that 0 is
     * cached and not re-read.
     */
    public final long getPlayStartMillis(Context applicationContext) {
        if(milisCuandoSonara == -1L) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            milisCuandoSonara = prefs.getLong("pref_milisCuandoSonara", 0L);
        }
        return milisCuandoSonara;
    }

    public final boolean isHeadphonesOnly(Context applicationContext) {
        if(auriculares == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            auriculares = prefs.getBoolean("Auriculares", true);
        }
        return auriculares;
    }

    public final boolean isBluetoothEnabled(Context applicationContext) {
        if(bluetoothActivo == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            bluetoothActivo = prefs.getBoolean("Bluetooth", true);
        }
        return bluetoothActivo;
    }

    public final boolean isAudioFocusEnabled(Context applicationContext) {
        if(audioFocusActivo == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            audioFocusActivo = prefs.getBoolean("UsarAudioFocus", true);
        }
        return audioFocusActivo;
    }

    public final boolean isMobileDataEnabled(Context applicationContext) {
        if(usarDatosMoviles == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            usarDatosMoviles = prefs.getBoolean("DatosMoviles", false);
        }
        return usarDatosMoviles;
    }

    /**
     * Falls back to 50 when "VolumenDespertador" is absent; no range check is applied to the
     * stored value.
     */
    public final int getAlarmVolume(Context applicationContext) {
        if(alarmVolume == -1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            alarmVolume = prefs.getInt("VolumenDespertador", 50);
        }
        return alarmVolume;
    }

    /**
     * Argument order is value first and context second, unlike the other setters, which take the
     * context first.
     */
    public final void setThemeIndex(int themeIndex, Context applicationContext) {
        this.themeIndex = themeIndex;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AparienciaIndexTema", themeIndex);
        editor.apply();
    }

    public final void setDontShowAgain(Context applicationContext, boolean dontShow) {
        this.dontShowAgain = dontShow;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("NoMostrarMas", dontShow);
        editor.apply();
    }

    /**
     * Besides saving the preference, this reports the new state to analytics; the other setters
     * here do not.
     */
    public final void setBluetoothEnabled(Context context, boolean bluetooth) {
        this.bluetoothActivo = bluetooth;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Bluetooth", bluetooth);
        editor.apply();
        // Example: passing true records "Si" under the custom dimension "StopBluetooth", false
        // records "No".
        String estado = bluetooth ? "Si" : "No";
        Analytics.getInstance(context).setCustomDimension("StopBluetooth", estado);
    }
}
