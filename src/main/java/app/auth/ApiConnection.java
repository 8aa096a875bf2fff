package app.auth;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

/** The connection of one API client, owned by an {@link ApiManager}. */
public class ApiConnection<O extends Api.ApiOptions> {
    public final ApiManager manager;
    public final Api.Client client;
    /** The last failure handed to {@link #handleFailure}, or null. */
    public ConnectionResult lastFailure;
    /**
     * The last exception handed to handleFailure, or null; both fields are overwritten together on
     * each failure.
     */
    public Exception lastException;

    public ApiConnection(ApiManager manager, Api.Client client) {
        this.manager = manager;
        this.client = client;
    }

    /** Records a failed connection attempt and its cause (either may be the only information). */
    public void handleFailure(ConnectionResult result, Exception exception) {
        this.lastFailure = result;
        this.lastException = exception;
    }
}
