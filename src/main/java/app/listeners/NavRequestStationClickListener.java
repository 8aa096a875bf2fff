/*
 * Records option 7 in the principal activity's pendingOption, then closes the navigation drawers.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class NavRequestStationClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public NavRequestStationClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Written before the drawers close, so the choice is already stored.
        activity.pendingOption = 7;
        activity.drawerLayout.closeDrawers();
    }
}
