package app.auth;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one connection per API key; its work runs on {@code handler}'s thread. */
public class ApiManager {
    /**
     * A concurrent map, because entries may be read on the handler thread while other threads
     * change them.
     */
    public final Map<ApiKey<?>, ApiConnection> connections = new ConcurrentHashMap<>();
    public final Handler handler;

    public ApiManager(Handler handler) {
        this.handler = handler;
    }
}
