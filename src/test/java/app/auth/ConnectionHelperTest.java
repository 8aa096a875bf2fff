/*
 * Tests ConnectionHelper with a proxy Api.Client that records disconnect reasons. It checks ApiKey
 * equality first. A sign-in failure must disconnect the client and be recorded at once on the
 * connection registered for the key. A service-binding report is posted to the manager's handler
 * and takes effect only when the main looper runs. With no connection registered for the key,
 * nothing is recorded.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionHelperTest {
    /**
     * A fixed Api with an empty client builder, used only as part of the key.
     */
    private static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Radio.API", new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {}, new Api.ClientKey<>());

    @Test
    public void failuresReachTheKeysConnectionOnTheManagersThread() {
        List<String> disconnects = new ArrayList<>();
        // The dynamic proxy implements Client without any real connection. Disconnect calls that
        // carry an argument are recorded, boolean methods answer false and other methods return
        // null.
        Api.Client client = (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[] {Api.Client.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("disconnect") && args != null) {
                        disconnects.add((String) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ApiKey<Api.ApiOptions.NoOptions> key = new ApiKey<>(API, null, "listener@example.test");
        // Keys with the same api, options and account are equal; a different account makes them
        // unequal.
        assertEquals(key, new ApiKey<>(API, null, "listener@example.test"));
        assertNotEquals(key, new ApiKey<>(API, null, null));

        ApiManager manager = new ApiManager(new Handler(Looper.getMainLooper()));
        ApiConnection<Api.ApiOptions.NoOptions> connection = new ApiConnection<>(manager, client);
        // The helper finds its connection through this map entry, keyed by the same key it is
        // given.
        manager.connections.put(key, connection);
        ConnectionHelper helper = new ConnectionHelper(manager, client, key);

        ConnectionResult signIn = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
        // A sign-in failure is handled synchronously: the client is disconnected with a reason and
        // the result is stored on the connection before the call returns.
        helper.onSignInFailed(signIn);
        assertEquals(1, disconnects.size());
        assertTrue(disconnects.get(0).startsWith("onSignInFailed for "));
        assertSame(signIn, connection.lastFailure);

        // a binding report is handled later, on the manager's handler
        ConnectionResult unavailable = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
        helper.onReportServiceBinding(unavailable);
        assertSame(signIn, connection.lastFailure);
        ShadowLooper.idleMainLooper();
        assertSame(unavailable, connection.lastFailure);
        // A SUCCESS report also goes through the handler, and marks the helper signed in once the
        // looper runs.
        helper.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
        ShadowLooper.idleMainLooper();
        assertTrue(helper.signedIn);

        // With the map emptied and the failure reset, a later sign-in failure finds no connection
        // and leaves lastFailure null.
        manager.connections.clear();
        connection.lastFailure = null;
        helper.onSignInFailed(signIn);
        assertNull(connection.lastFailure);
    }
}
