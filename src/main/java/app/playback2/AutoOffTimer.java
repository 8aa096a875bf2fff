package app.playback2;

import android.os.Bundle;
import android.os.CountDownTimer;

import app.analytics.Analytics;
import app.favorites.FavoritesManager;
import brivorio.miradio.global.SesionApp;

public final class AutoOffTimer extends CountDownTimer {
    public final PlayerService activity;
    @Override
    public final void onTick(long millisUntilFinished) {
    }
    @Override
    public final void onFinish() {
        PlayerService activity = this.activity;
        // Drops the service's reference to this timer before the teardown below runs.
        activity.sleepTimer = null;
        activity.setPlayerState("Reproductor.Estado.ApagadoAutomatico");
        // Station work (playing flag, notification, analytics) runs only when a station is
        // loaded. The cleanup after it always runs.
        if (activity.hasStation()) {
            FavoritesManager.getInstance().setPlaying(activity.currentStation, Boolean.valueOf(false));
            activity.currentStation.playing = false;
            activity.refreshNotification("Notificacion.Origen.Estado.Apagado.Automatico");
            Bundle bundle = new Bundle();
            bundle.putString("Emisora", activity.currentStation.name);
            Analytics.getInstance(activity.getApplicationContext()).logEvent(bundle, "ApagadoAutomatico");
        }
        activity.cancelRetryTimer();
        activity.cancelConnectTimer();
        activity.releasePlayer();
        activity.notifyPlayerChanged();
        ((SesionApp) this.activity.getApplicationContext()).sleepTimerActive = false;
    }
    public AutoOffTimer(PlayerService activity, long millis) {
        // Ticks every second, but onTick does nothing; only expiry matters.
        super(millis, 1000L);
        this.activity = activity;
    }
}
