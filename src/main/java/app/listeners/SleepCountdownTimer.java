/*
 * Counts down a given number of milliseconds in one-second ticks and writes the remaining time
 * into a TextView. The time shows as HH:MM:SS, or as MM:SS when under an hour.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brivorio.miradio.activities.ActivityPrincipal;

public final class SleepCountdownTimer extends CountDownTimer {

    public final ActivityPrincipal activity;
    public final TextView textView;

    public SleepCountdownTimer(ActivityPrincipal activity, long milisegundos, TextView textView) {
        super(milisegundos, 1000);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onTick(long milisegundosRestantes) {
        TimeUnit unidad = TimeUnit.MILLISECONDS;
        // Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as "01:02:05".
        // 125,000 ms gives "02:05". Because hours are taken modulo 24, 25 hours shows as
        // "01:00:00".
        long horas = unidad.toHours(milisegundosRestantes) % 24;
        long minutos = unidad.toMinutes(milisegundosRestantes) % 60;
        long segundos = unidad.toSeconds(milisegundosRestantes) % 60;
        String formato = (
                (horas > 0 ? String.format(Locale.US, "%02d", horas) + ":" : "") +
                        String.format(Locale.US, "%02d", minutos) + ":" +
                        String.format(Locale.US, "%02d", segundos));
        textView.setText(formato);
    }

    /**
     * Does nothing, so the label keeps whatever text the last tick wrote.
     */
    @Override
    public final void onFinish() {

    }
}
