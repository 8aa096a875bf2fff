package app.playback2;

import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

public final class VolumeRampTask extends TimerTask {
    public final int targetVolume;
    public final PlayerService activity;
    @Override
    public final void run() {
        PlayerService activity = this.activity;
        AudioManager audioManager = activity.audioManager;
        int i = activity.originalVolume;
        // Stream 3 is the music stream; keep raising it while nobody else changed it.
        if (i == audioManager.getStreamVolume(3)) {
            PlayerService activity2 = this.activity;
            int i2 = activity2.originalVolume;
            if (i2 < this.targetVolume) {
                int i3 = i2 + 1;
                activity2.originalVolume = i3;
                activity2.audioManager.setStreamVolume(3, i3, 0);
                return;
            }
        }
        PlayerService activity3 = this.activity;
        Timer timer = activity3.volumeTimer;
        if (timer != null) {
            timer.cancel();
            activity3.volumeTimer = null;
        }
    }
    public VolumeRampTask(PlayerService activity, int targetVolume) {
        this.activity = activity;
        this.targetVolume = targetVolume;
    }
}
