/*
 * On each run, holds the service's wake lock for up to 180 seconds. While the player is playing,
 * it also logs a session-extending analytics event that names the current station.
 */
package app.playback2;

import android.os.Bundle;

import java.util.TimerTask;

import app.analytics.Analytics;

public final class SessionKeepAliveTask extends TimerTask {
    public final PlayerService service;
    @Override
    public final void run() {
        this.service.wakeLock.acquire(180000L);
        if (this.service.playerState.equals("Reproductor.Estado.Reproduciendo")) {
            Bundle bundle = new Bundle();
            bundle.putLong("extend_session", 1L);
            bundle.putString("Emisora", this.service.currentStation.name);
            Analytics.getInstance(this.service.getApplicationContext()).logEvent(bundle, "Sonando");
        }
    }
    public SessionKeepAliveTask(PlayerService service) {
        this.service = service;
    }
}
