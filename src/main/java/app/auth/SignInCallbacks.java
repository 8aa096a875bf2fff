package app.auth;

import com.google.android.gms.common.ConnectionResult;

/** Told when signing in to an API failed. */
public interface SignInCallbacks {
    /**
     * The result carries the failure's error code and any resolution.
     */
    void onSignInFailed(ConnectionResult result);
}
