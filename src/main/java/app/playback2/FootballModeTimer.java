/*
 * Delays the start of playback by a set time and reports the remaining time to the service once a
 * second, so listeners and the notification can show a countdown. When the time runs out, the
 * delay is reset to zero and the prepared player is told to play. A failure is logged to analytics
 * and stops playback.
 */
package app.playback2;

import android.os.CountDownTimer;
import android.util.Log;

import app.analytics.Analytics;

import com.google.android.exoplayer2.ExoPlayer;

public final class FootballModeTimer extends CountDownTimer {
    public final PlayerService service;
    @Override
    public final void onTick(long millisUntilFinished) {
        PlayerService service = this.service;
        service.remainingMs = millisUntilFinished;
        service.notifyPlayerChanged();
        service.refreshNotification("Notificacion.Origen.Estado.Modo.Futbol");
    }
    @Override
    public final void onFinish() {
        PlayerService service = this.service;
        ExoPlayer player = service.player;
        // If the player was released in the meantime, there is nothing to start.
        if (player == null) {
            return;
        }
        try {
            service.footballDelayMs = 0L;
            player.setPlayWhenReady(true);
            service.onPlaybackStarted();
        } catch (Exception e) {
            Analytics.getInstance(service.getApplicationContext()).getClass();
            Analytics.logException(e);
            Log.e("LogmiRadio", e.toString());
            service.stopPlayback();
        }
    }
    public FootballModeTimer(PlayerService service, long millis) {
        super(millis, 1000L);
        this.service = service;
    }
}
