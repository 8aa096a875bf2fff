// Stand-in for Firebase Analytics' public calls the app makes (the analytics service is not
// rebuilt here): it keeps every event and user property it is given, in order, for reading back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
    }

    public void setUserProperty(String name, String value) {
        // A null value stays stored here; Firebase clears the property instead.
        userProperties.put(name, value);
    }
}
