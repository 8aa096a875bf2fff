package app.auth;

import android.app.Activity;

/** Something hosted by an activity that forwards that activity's lifecycle. */
public interface LifecycleHost {
    /**
     * The activity whose lifecycle events this host passes on.
     */
    Activity getHostActivity();
}
