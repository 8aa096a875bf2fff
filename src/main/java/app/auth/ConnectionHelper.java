/*
 * Per-key helper that reacts to connection progress for one client. Service-binding reports are
 * posted to the manager's handler. A sign-in failure disconnects the key's client and hands the
 * result to that connection's failure handling. Manager, client and key are fixed at construction.
 */
package app.auth;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Set;

public final class ConnectionHelper implements BaseGmsClient.ConnectionProgressReportCallbacks, SignInCallbacks {
  public final ApiManager manager;

  public void onSignInFailed(ConnectionResult result) {
    // The connection is found by this helper's key; if none is registered, the failure is ignored.
    ApiConnection connection = (ApiConnection) this.manager.connections.get(this.key);
    if (connection != null) {
      // checkHandlerThread fails when called off the manager's handler thread, so this method must
      // run there.
      Preconditions.checkHandlerThread(connection.manager.handler);
      Api.Client serviceConnection = connection.client;
      String name = serviceConnection.getClass().getName();
      String valueOf = String.valueOf(result);
      // The capacity 25 covers the fixed text: 19 characters for "onSignInFailed for " plus 6 for
      // " with ".
      serviceConnection
          .disconnect(
              new StringBuilder(valueOf.length() + name.length() + 25).append("onSignInFailed for ")
                  .append(name).append(" with ").append(valueOf).toString());
      connection.handleFailure(result, null);
    }
  }

  @Override
  public void onReportServiceBinding(ConnectionResult result) {
    // Posting defers the work to the manager's handler thread instead of running it on the
    // caller's thread.
    this.manager.handler.post(new ServiceBindingResultRunnable(this, result));
  }

  public IAccountAccessor accountAccessor;
  public boolean signedIn;
  public final Api.Client client;
  public Set<Scope> scopes;
  public final ApiKey<?> key;

  public ConnectionHelper(ApiManager manager, Api.Client client, ApiKey key) {
    this.manager = manager;
    this.accountAccessor = null;
    this.scopes = null;
    this.signedIn = false;
    this.client = client;
    this.key = key;
  }

}
