package measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The analytics measurement calls (the public AppMeasurementSdk surface): event ids, ad unit
 * exposure, conditional and plain user properties, events and the app's identifiers.
 */
public interface MeasurementApi {
    long generateEventId();

    void beginAdUnitExposure(String adUnitId);

    /**
     * Raw List and Map types: the element types are not fixed here, so callers cast.
     */
    List getConditionalUserProperties(String origin, String nameSpace);

    Map getUserProperties(String origin, String nameSpace, boolean includeInternalParams);

    String getCachedAppInstanceId();

    void setConditionalUserProperty(Bundle bundle);

    String getCurrentScreenName();

    void logEvent(String origin, String name, Bundle params);

    String getCurrentScreenClass();

    void endAdUnitExposure(String adUnitId);

    /**
     * Clearing may also log an event named clearEventName with clearEventParams.
     */
    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams);

    String getGmpAppId();

    int getMaxUserProperties(String origin);
}
