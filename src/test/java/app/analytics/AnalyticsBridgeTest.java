/*
 * Checks AnalyticsBridge over a MeasurementClient built with an app id and an instance id. An
 * event and a conditional user property are written first, and the text queries are expected to
 * return only after those writes reach the client. The test then covers clearing a property, fresh
 * event ids and the per-origin property limit.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import measurement.MeasurementClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsBridgeTest {
    @Test
    public void callsArePostedInOrderAndQueriesWaitForThem() {
        MeasurementClient client = new MeasurementClient("1:123:android:abc", "instance-1");
        AnalyticsBridge bridge = new AnalyticsBridge(client);
        Bundle params = new Bundle();
        params.putString("Interfaz", "TEMA_05");
        bridge.logEvent("app", "Apariencia", params);
        Bundle property = new Bundle();
        property.putString("origin", "app");
        property.putString("name", "ModoVista");
        property.putString("value", "grid");
        bridge.setConditionalUserProperty(property);

        // the text queries run after the posted writes
        assertEquals("1:123:android:abc", bridge.getGmpAppId());
        assertEquals("instance-1", bridge.getCachedAppInstanceId());
        // The client keeps one bundle per logged event, with the event name under "name" next to
        // the passed parameters.
        assertEquals(1, client.events.size());
        assertEquals("Apariencia", client.events.get(0).getString("name"));
        assertEquals("TEMA_05", client.events.get(0).getString("Interfaz"));
        // Origin "app" and the partial name "Modo" still find the property saved as "ModoVista".
        List<Bundle> properties = bridge.getConditionalUserProperties("app", "Modo");
        assertEquals(1, properties.size());
        assertEquals("grid", properties.get(0).getString("value"));

        // After the property is cleared by name, the null filters below ask for all properties,
        // and none are left.
        bridge.clearConditionalUserProperty("ModoVista", null, null);
        assertEquals(null, bridge.getCurrentScreenName());
        assertEquals(Collections.emptyList(), bridge.getConditionalUserProperties(null, null));
        // Two consecutive calls must give different ids.
        long first = bridge.generateEventId();
        assertTrue(bridge.generateEventId() != first);
        assertEquals(25, bridge.getMaxUserProperties("app"));
    }
}
