package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics wrapper: events and user properties go to Firebase Analytics. */
public final class Analytics {
    private static Analytics instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public static Analytics getTracker(Context context) {
        return getInstance(context);
    }

    public static Analytics from(Context context) {
        return getInstance(context);
    }

    /** Logs an event named after its category, with the bundle's parameters. */
    public void logEvent(Bundle bundle, String category) {
        firebaseAnalytics.logEvent(category, bundle);
    }

    public void setUserProperty(String name, String value) {
        firebaseAnalytics.setUserProperty(name, value);
    }

    public void setProperty(String name, String value) {
        setUserProperty(name, value);
    }

    public void setCustomDimension(String name, String value) {
        setUserProperty(name, value);
    }

    public static void logException(Throwable throwable) {
        Log.e("Analytics", "Excepcion", throwable);
    }
}
