package app.listeners;

import android.widget.SeekBar;

/**
 * Helper minimalista para {@link SeekBar} compartido entre las actividades.
 *
 * <p>Requiere Android 7.0+ (API 24) porque usa {@link SeekBar#setProgress(int, boolean)}
 * con animación.</p>
 */
public final class SeekBarHelper {

    /**
     * Mueve la barra hasta la posición indicada, con animación suave.
     *
     * @param seekBar  Barra a mover.
     * @param targetProgress Progreso destino.
     */
    public static void setProgressAnimated(SeekBar seekBar, int targetProgress) {
        // The two-argument setProgress needs API 24 or later; on older devices this call does not
        // exist.
        seekBar.setProgress(targetProgress, true);
    }
}
