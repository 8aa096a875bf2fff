package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Delegates the click straight to the principal activity's track-info dialog.
 */
public final class TrackInfoClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public TrackInfoClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored, so one listener can serve any number of views.
        activity.showTrackInfoDialog();
    }
}
