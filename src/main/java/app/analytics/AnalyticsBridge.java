package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import measurement.MeasurementApi;
import measurement.MeasurementClient;
import measurement.ResultReceiver;

/**
 * Adaptador que implementa MeasurementApi delegando cada llamada en MeasurementClient.
 * Las consultas que devuelven texto esperan la respuesta con un tiempo límite.
 */
public final class AnalyticsBridge implements MeasurementApi {

    /**
     * Every call is forwarded to this instance; the asynchronous ones are posted to it through
     * post().
     */
    public final MeasurementClient delegate;

    public AnalyticsBridge(MeasurementClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long generateEventId() {
        return delegate.generateEventId();
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        // Posted to the delegate rather than run on the calling thread, so this returns before the
        // work runs.
        delegate.post(() -> delegate.beginAdUnitExposure(adUnitId));
    }

    @Override
    public final List getConditionalUserProperties(String origin, String nameSpace) {
        return delegate.getConditionalUserProperties(origin, nameSpace);
    }

    @Override
    public final Map getUserProperties(String origin, String nameSpace, boolean includeInternalParams) {
        return delegate.getUserProperties(origin, nameSpace, includeInternalParams);
    }

    @Override
    public final String getCachedAppInstanceId() {
        // The posted task fills this receiver, and getString blocks the caller until a value arrives or
        // the wait ends.
        ResultReceiver receiver = new ResultReceiver();
        delegate.post(() -> receiver.send(delegate.getAppInstanceId()));
        // This wait is 50, a tenth of the 500 the other text queries use, so this lookup gives up
        // much sooner.
        return receiver.getString(50L);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        delegate.post(() -> delegate.setConditionalUserProperty(bundle));
    }

    @Override
    public final String getCurrentScreenName() {
        ResultReceiver receiver = new ResultReceiver();
        delegate.post(() -> receiver.send(delegate.getCurrentScreenName()));
        return receiver.getString(500L);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        // The trailing true is passed to logEvent as given; the other posted tasks take no such flag.
        delegate.post(() -> delegate.logEvent(origin, name, params, true));
    }

    @Override
    public final String getCurrentScreenClass() {
        ResultReceiver receiver = new ResultReceiver();
        delegate.post(() -> receiver.send(delegate.getCurrentScreenClass()));
        return receiver.getString(500L);
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) {
        delegate.post(() -> delegate.endAdUnitExposure(adUnitId));
    }

    @Override
    public final void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        delegate.post(() -> delegate.clearConditionalUserProperty(name, clearEventName, clearEventParams));
    }

    @Override
    public final String getGmpAppId() {
        ResultReceiver receiver = new ResultReceiver();
        delegate.post(() -> receiver.send(delegate.getGmpAppId()));
        return receiver.getString(500L);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        // A synchronous pass-through with no posting or waiting, unlike the text queries.
        return delegate.getMaxUserProperties(origin);
    }
}
