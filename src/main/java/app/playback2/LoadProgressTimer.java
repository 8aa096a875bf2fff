/*
 * Watches a stream load for up to 32 seconds, polling every half second. Each tick stores the
 * seconds left and turns buffered audio into a progress percentage for the service. When the time
 * runs out, the load is either retried or abandoned.
 */
package app.playback2;

import android.os.CountDownTimer;

import com.google.android.exoplayer2.ExoPlayer;

import brivorio.miradiobr.R;

public final class LoadProgressTimer extends CountDownTimer {
    public final PlayerService service;
    @Override
    public final void onTick(long millisUntilFinished) {
        int roundedSeconds = Math.round(millisUntilFinished / 1000.0f);
        PlayerService service = this.service;
        if (service.loadingSecondsLeft != roundedSeconds) {
            service.loadingSecondsLeft = roundedSeconds;
        }
        ExoPlayer player = service.player;
        double pct = 0;
        if (player != null) {
            long bufferedAheadMs = player.getBufferedPosition();
            if (this.service.playedBeforeBuffering.booleanValue()) {
                bufferedAheadMs -= this.service.player.getCurrentPosition();
            }
            // Measures buffered time against a 3000 ms target. For example, 1700 ms gives
            // 1700*100/3000 = 56 after the int cast, which the next step rounds to 60. When
            // playback ran before buffering, the played position is subtracted first.
            pct = (int) ((bufferedAheadMs * 100) / 3000L);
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
        PlayerService notifyingService = this.service;
        // Listeners and the notification are updated only when the ten-step value changes.
        if (notifyingService.bufferPercent != pct10) {
            notifyingService.bufferPercent = pct10;
            notifyingService.notifyPlayerChanged();
            notifyingService.refreshNotification("Notificacion.Origen.Porcentaje.Carga");
        }
    }
    @Override
    public final void onFinish() {
        PlayerService service = this.service;
        int retry = service.retryCount + 1;
        service.retryCount = retry;
        // Each expiry raises the retry count. Once the count passes 4, the error is reported and
        // the player released; otherwise the stream starts again.
        if (retry > 4) {
            service.handlePlaybackError(service.getResources().getString(R.string.msjTmpEsperaAgotado));
            this.service.releasePlayer();
        } else {
            service.startStream();
        }
    }
    public LoadProgressTimer(PlayerService service) {
        super(32000L, 500L);
        this.service = service;
    }
}
