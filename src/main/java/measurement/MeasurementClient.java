package measurement;

import android.os.Bundle;
import android.os.SystemClock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measurement state of the app: posted tasks run one at a time on a worker thread, so writes keep
 * their order; plain reads are answered at once.
 */
public class MeasurementClient {
    /** User properties an origin may set (the Firebase Analytics limit). */
    public static final int MAX_USER_PROPERTIES = 25;

    /**
     * One thread, so posted tasks run in submission order and never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The random start keeps ids from being guessable or repeating across instances; a start of 41
     * gives 42 first. Past Long.MAX_VALUE the ids wrap to negative.
     */
    private final AtomicLong nextEventId = new AtomicLong(new SecureRandom().nextLong());
    private final String gmpAppId;
    private final String appInstanceId;
    private final Map<String, Long> exposureStarts = new HashMap<>();
    /** Total exposure time per ad unit, in milliseconds. */
    public final Map<String, Long> exposureTimes = new HashMap<>();
    private final List<Bundle> conditionalUserProperties = new ArrayList<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();
    /** Logged events, in order: each bundle holds the params plus "origin" and "name". */
    public final List<Bundle> events = new ArrayList<>();
    private volatile String screenName;
    private volatile String screenClass;

    public MeasurementClient(String gmpAppId, String appInstanceId) {
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
    }

    public void post(Runnable task) {
        worker.execute(task);
    }

    public long generateEventId() {
        return nextEventId.incrementAndGet();
    }

    public synchronized void beginAdUnitExposure(String adUnitId) {
        // Calling begin again before end restarts the span, and the earlier start is lost.
        // elapsedRealtime does not jump when the wall clock is changed.
        exposureStarts.put(adUnitId, SystemClock.elapsedRealtime());
    }

    public synchronized void endAdUnitExposure(String adUnitId) {
        // The start is removed so a second end adds nothing; an end without a begin is ignored.
        // Begin at 1000 and end at 4500 adds 3500 ms.
        Long start = exposureStarts.remove(adUnitId);
        if (start != null) {
            Long total = exposureTimes.get(adUnitId);
            exposureTimes.put(adUnitId, (total == null ? 0L : total) + SystemClock.elapsedRealtime() - start);
        }
    }

    /** Stores a conditional user property ("origin", "name", "value" ...), replacing one of the same name. */
    public synchronized void setConditionalUserProperty(Bundle property) {
        // The stored copy does not change when the caller later puts into its own bundle. A null
        // name replaces the entry whose name is also null.
        removeConditional(property.getString("name"));
        conditionalUserProperties.add(new Bundle(property));
    }

    public synchronized void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        removeConditional(name);
        if (clearEventName != null) {
            // Runs under the same lock, which logEvent re-enters. Without clearEventName nothing
            // is logged.
            logEvent("app", clearEventName, clearEventParams, true);
        }
    }

    private void removeConditional(String name) {
        for (Iterator<Bundle> it = conditionalUserProperties.iterator(); it.hasNext(); ) {
            String existing = it.next().getString("name");
            if (existing == null ? name == null : existing.equals(name)) {
                it.remove();
            }
        }
    }

    /** Conditional user properties of {@code origin} (null: any) whose name starts with {@code nameSpace} (null: any). */
    public synchronized List<Bundle> getConditionalUserProperties(String origin, String nameSpace) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalUserProperties) {
            // A nameless property counts as "" and matches only a null or empty nameSpace.
            String name = property.getString("name", "");
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (nameSpace == null || name.startsWith(nameSpace))) {
                // Copies are returned so callers cannot alter the stored properties.
                found.add(new Bundle(property));
            }
        }
        return found;
    }

    public synchronized void setUserProperty(String name, Object value) {
        // An existing name keeps its position and takes the new value.
        userProperties.put(name, value);
    }

    /** User properties whose name starts with {@code nameSpace}; internal ones ("_" names) only when asked. */
    public synchronized Map<String, Object> getUserProperties(String origin, String nameSpace, boolean includeInternal) {
        Map<String, Object> found = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            String name = entry.getKey();
            // origin does not filter here. With nameSpace "ab", "abc" matches, and "_x" is
            // returned only when includeInternal is true.
            if ((nameSpace == null || name.startsWith(nameSpace)) && (includeInternal || !name.startsWith("_"))) {
                found.put(name, entry.getValue());
            }
        }
        return found;
    }

    public int getMaxUserProperties(String origin) {
        // Every origin gets the same limit.
        return MAX_USER_PROPERTIES;
    }

    /** Records an event; {@code withParams} false drops the params. */
    public synchronized void logEvent(String origin, String name, Bundle params, boolean withParams) {
        // "origin" and "name" are put after the params, so they overwrite params with those keys.
        Bundle event = withParams && params != null ? new Bundle(params) : new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        events.add(event);
    }

    public void setCurrentScreen(String name, String className) {
        // The two fields are written separately, so a concurrent reader may see the new name
        // together with the previous class.
        screenName = name;
        screenClass = className;
    }

    public String getCurrentScreenName() {
        return screenName;
    }

    public String getCurrentScreenClass() {
        return screenClass;
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
