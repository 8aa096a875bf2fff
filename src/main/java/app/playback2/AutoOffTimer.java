/*
 * Counts down a sleep period and switches the player service off when it ends. Ticks arrive every
 * second but do nothing. All the work happens in onFinish, which changes shared service state
 * directly and clears the app-wide flag that marks a sleep timer as active.
 */
package app.playback2;

import android.os.Bundle;
import android.os.CountDownTimer;

import app.analytics.Analytics;
import app.favorites.FavoritesManager;
import brivorio.miradio.global.SesionApp;

public final class AutoOffTimer extends CountDownTimer {
    public final PlayerService service;
    @Override
    public final void onTick(long millisUntilFinished) {
    }
    @Override
    public final void onFinish() {
        PlayerService service = this.service;
        // Cleared first so that the service no longer sees a pending sleep timer during the
        // shutdown that follows.
        service.sleepTimer = null;
        service.setPlayerState("Reproductor.Estado.ApagadoAutomatico");
        // Station work (playing flag, notification, analytics) runs only when a station is
        // loaded. The cleanup after it always runs.
        if (service.hasStation()) {
            FavoritesManager.getInstance().setPlaying(service.currentStation, false);
            service.currentStation.playing = false;
            service.refreshNotification("Notificacion.Origen.Estado.Apagado.Automatico");
            Bundle bundle = new Bundle();
            bundle.putString("Emisora", service.currentStation.name);
            Analytics.getInstance(service.getApplicationContext()).logEvent(bundle, "ApagadoAutomatico");
        }
        service.cancelFootballTimer();
        service.cancelConnectTimer();
        service.releasePlayer();
        service.notifyPlayerChanged();
        ((SesionApp) this.service.getApplicationContext()).sleepTimerActive = false;
    }
    public AutoOffTimer(PlayerService service, long millis) {
        super(millis, 1000L);
        this.service = service;
    }
}
