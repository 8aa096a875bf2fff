/*
 * Records option 8 in the principal activity's pendingOption, then closes its navigation drawers.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class NavPrivacyClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public NavPrivacyClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The option is written first, so it is present when closeDrawers() runs.
        activity.pendingOption = 8;
        activity.drawerLayout.closeDrawers();
    }
}
