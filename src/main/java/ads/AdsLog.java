package ads;

import android.util.Log;

/** Log output of the ads code. */
public final class AdsLog {
    public static final String TAG = "Ads";

    private AdsLog() {}

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
