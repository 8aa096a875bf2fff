package app.listeners;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.MessageFormat;

import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityDespertador;

/**
 * Sincroniza el SeekBar del volumen del despertador con el volumen del sistema.
 * En {@code onProgressChanged} actualiza el TextView y el stream de audio en tiempo real.
 * En {@code onStopTrackingTouch} guarda el valor elegido en las preferencias.
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ActivityDespertador alarmActivity;
    public final TextView label;

    public VolumeSeekListener(ActivityDespertador alarmActivity, TextView label) {
        this.alarmActivity = alarmActivity;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is shown as a percentage, so the bar is expected to range from 0 to 100.
        label.setText(MessageFormat.format("{0}%", progress));
        // Percent is mapped to stream steps and rounded up; for example, 50% of a 15-step maximum
        // gives 7.5, so the volume is set to 8. Any value above 0 gives at least 1 step.
        alarmActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) Math.ceil(seekBar.getProgress() * Double.valueOf(alarmActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100), 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * The value is saved only when the drag ends, so preferences are not written on every progress
     * change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = alarmActivity.getApplicationContext();
        int volumen = settings.alarmVolume = seekBar.getProgress();
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putInt("VolumenDespertador", volumen).apply();
    }
}
