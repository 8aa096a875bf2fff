/*
 * Raises the music stream volume by one step per run until a target is reached, then cancels the
 * service's volume timer. The service's rampVolume records the last value set. If the actual
 * stream volume differs from it, someone else has changed the volume and the ramp stops.
 */
package app.playback2;

import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

public final class VolumeRampTask extends TimerTask {
    public final int targetVolume;
    public final PlayerService service;
    @Override
    public final void run() {
        PlayerService service = this.service;
        AudioManager audioManager = service.audioManager;
        int lastSetVolume = service.rampVolume;
        // Stream 3 is the music stream; keep raising it while nobody else changed it.
        if (lastSetVolume == audioManager.getStreamVolume(3)) {
            PlayerService raisingService = this.service;
            int rampVolume = raisingService.rampVolume;
            if (rampVolume < this.targetVolume) {
                // Example: with the last value set at 3, the stream at 3 and a target of 5, this
                // run sets 4. The next run sets 5, and the run after that cancels the timer.
                int nextVolume = rampVolume + 1;
                raisingService.rampVolume = nextVolume;
                raisingService.audioManager.setStreamVolume(3, nextVolume, 0);
                return;
            }
        }
        PlayerService stoppingService = this.service;
        Timer timer = stoppingService.volumeTimer;
        if (timer != null) {
            timer.cancel();
            stoppingService.volumeTimer = null;
        }
    }
    public VolumeRampTask(PlayerService service, int targetVolume) {
        this.service = service;
        this.targetVolume = targetVolume;
    }
}
