package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.favorites.FavoritesManager;
import app.playback2.PlayerService;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import stubs.StubServer;
import support.AppConfig;

/** Drives the app from its launcher as a user would: splash first, then the main screen. */
public final class AppDriver {
    /**
     * The stub servers, kept in the JVM's properties: Robolectric may load this class once per
     * sandbox, and the ports are the JVM's.
     */
    private static Object server(String name) {
        return System.getProperties().get("stub.server." + name);
    }

    /**
     * Synchronized and keyed by name, so a repeated call starts only what is missing.
     */
    public static synchronized void startServer() throws Exception {
        if (server("stations") == null) {
            System.getProperties().put("stub.server.stations", StubServer.start(8443));
        }
        // The stream has no key of its own: it starts only with the artwork server, so after
        // stopStationServer only the stations come back.
        if (server("artwork") == null) {
            System.getProperties().put("stub.server.artwork", StubServer.start(443));
            System.getProperties().put("stub.server.stream", StubServer.startStream(8444));
        }
    }

    /** Takes the station server down (the artwork host and the stream stay). */
    public static synchronized void stopStationServer() {
        HttpsServer stations = (HttpsServer) server("stations");
        if (stations != null) {
            // Stops without waiting for exchanges in flight; removing the key lets startServer
            // start it again.
            stations.stop(0);
            System.getProperties().remove("stub.server.stations");
        }
    }

    /**
     * Lets the main thread run for the given time, in small steps, its clock moving with real time
     * (the player's timers and its stream run on real threads).
     */
    public static void run(long millis) throws InterruptedException {
        // Whole 50 ms steps: run(120) runs three, 150 ms; run(0) runs none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor moves only the looper's clock; the sleep gives the real threads the same
            // time.
            Thread.sleep(50);
        }
    }

    /** Opens the splash screen and waits until it starts the main screen; returns the splash. */
    public static ActivityController<ActivitySplashScreen> openSplash(long timeoutMillis) throws InterruptedException {
        ActivityController<ActivitySplashScreen> splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        for (long t = 0; t < timeoutMillis; t += 100) {
            run(100);
            // peek leaves the intent queued for openMain to take.
            if (shadowOf(splash.get()).peekNextStartedActivity() != null && !FavoritesManager.updatingStations) {
                break;
            }
        }
        // After the timeout the splash is returned all the same, maybe with nothing started.
        return splash;
    }

    /**
     * Creates the player service the way the system would and hands its binder to the activities
     * that bind to it (Robolectric does not create bound services by itself).
     */
    public static PlayerService startService() {
        // A service left playing by an earlier test would go on streaming: it is stopped first.
        Object earlier = System.getProperties().get("stub.app.service");
        if (earlier != null) {
            try {
                // Called by name: the earlier service may come from another sandbox's class
                // loader, where a cast would fail.
                earlier.getClass().getMethod("stopPlayback").invoke(earlier);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // that test's app is gone
            }
        }
        PlayerService service = Robolectric.buildService(AppConfig.getServiceClass().asSubclass(PlayerService.class)).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppConfig.getServiceClass());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AppConfig.getServiceClass()), service.onBind(intent));
        System.getProperties().put("stub.app.service", service);
        return service;
    }

    /** Starts the main screen with the intent the splash sent. */
    public static ActivityController<ActivityPrincipal> openMain(ActivitySplashScreen splash) throws InterruptedException {
        // Registers the binder before the main screen is set up and binds.
        startService();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<ActivityPrincipal> main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().visible();
        run(500);
        return main;
    }

    /** The texts of the shown views with the given id, in screen order. */
    public static List<String> texts(Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    /** The same, below the given view only. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // A hidden or gone view skips its whole subtree, whatever its children's own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }
}
