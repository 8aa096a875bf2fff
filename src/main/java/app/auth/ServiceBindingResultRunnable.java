package app.auth;

import com.google.android.gms.common.ConnectionResult;

/**
 * Runs on the manager's handler thread with the result of binding to the service: a success marks
 * the helper signed in, a failure goes to the key's connection.
 */
public final class ServiceBindingResultRunnable implements Runnable {
    private final ConnectionHelper helper;
    private final ConnectionResult result;

    public ServiceBindingResultRunnable(ConnectionHelper helper, ConnectionResult result) {
        this.helper = helper;
        this.result = result;
    }

    @Override
    public void run() {
        ApiConnection connection = helper.manager.connections.get(helper.key);
        // With no connection for the key, the result is dropped, even a success, so signedIn is
        // left unchanged.
        if (connection == null) {
            return;
        }
        if (result.isSuccess()) {
            helper.signedIn = true;
            return;
        }
        // No exception is passed, so the ConnectionResult is the only cause recorded.
        connection.handleFailure(result, null);
    }
}
