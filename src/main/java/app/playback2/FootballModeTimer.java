package app.playback2;

import android.os.CountDownTimer;
import android.util.Log;

import app.analytics.Analytics;

import com.google.android.exoplayer2.ExoPlayer;

public final class FootballModeTimer extends CountDownTimer {
    public final PlayerService activity;
    @Override
    public final void onTick(long millisUntilFinished) {
        PlayerService activity = this.activity;
        // Each one-second tick publishes the remaining time and refreshes listeners and the
        // notification.
        activity.remainingMs = millisUntilFinished;
        activity.notifyPlayerChanged();
        activity.refreshNotification("Notificacion.Origen.Estado.Modo.Futbol");
    }
    @Override
    public final void onFinish() {
        PlayerService activity = this.activity;
        ExoPlayer player = activity.player;
        // With no player there is nothing to switch, so expiry does nothing.
        if (player == null) {
            return;
        }
        try {
            activity.retryDelayMs = 0L;
            player.setPlayWhenReady(true);
            activity.onPlaybackStarted();
        } catch (Exception e) {
            Analytics.getInstance(activity.getApplicationContext()).getClass();
            Analytics.logException(e);
            Log.e("LogmiRadio", e.toString());
            activity.stopPlayback();
        }
    }
    public FootballModeTimer(PlayerService activity, long millis) {
        super(millis, 1000L);
        this.activity = activity;
    }
}
