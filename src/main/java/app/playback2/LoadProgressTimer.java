package app.playback2;

import android.os.CountDownTimer;

import com.google.android.exoplayer2.ExoPlayer;

import brivorio.miradiobr.R;

public final class LoadProgressTimer extends CountDownTimer {
    public final PlayerService activity;
    @Override
    public final void onTick(long millisUntilFinished) {
        // Seconds left, rounded; 31600 ms gives 32.
        int roundedSeconds = Math.round(millisUntilFinished / 1000.0f);
        PlayerService activity = this.activity;
        if (activity.loadingProgress != roundedSeconds) {
            activity.loadingProgress = roundedSeconds;
        }
        ExoPlayer player = activity.player;
        double pct = 0;
        if (player != null) {
            long agg = player.getBufferedPosition();
            // Once playback has started, only the buffer ahead of the current position counts.
            if (this.activity.playedBeforeBuffering.booleanValue()) {
                agg -= this.activity.player.getCurrentPosition();
            }
            // Percent of a 3000 ms buffer target: 1650 ms gives 55, which rounds to 60 below and
            // is clamped to 0..100.
            pct = (int) ((agg * 100) / 3000L);
        }
        Double.isNaN(pct);
        Double.isNaN(pct);
        int pct10 = (int) (Math.round(pct / 10.0) * 10);
        if (pct10 > 100) {
            pct10 = 100;
        }
        if (pct10 < 0) {
            pct10 = 0;
        }
        PlayerService activity2 = this.activity;
        // Listeners and notification refresh only when the rounded percent changes.
        if (activity2.bufferPercent != pct10) {
            activity2.bufferPercent = pct10;
            activity2.notifyPlayerChanged();
            activity2.refreshNotification("Notificacion.Origen.Porcentaje.Carga");
        }
    }
    @Override
    public final void onFinish() {
        PlayerService activity = this.activity;
        // Each 32-second expiry counts one retry. The fifth gives up with a timeout message, and
        // earlier ones restart the stream.
        int retry = activity.retryCount + 1;
        activity.retryCount = retry;
        if (retry > 4) {
            activity.handlePlaybackError(activity.getResources().getString(R.string.msjTmpEsperaAgotado));
            this.activity.releasePlayer();
        } else {
            activity.startStream();
        }
    }
    public LoadProgressTimer(PlayerService activity) {
        // Runs 32 seconds in total and ticks every 500 ms.
        super(32000L, 500L);
        this.activity = activity;
    }
}
