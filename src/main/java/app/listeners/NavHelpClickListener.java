/*
 * Records option 9 in the principal activity's pendingOption, then closes its drawers.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class NavHelpClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public NavHelpClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Assigned before closeDrawers() so the value is set once the drawer starts closing.
        activity.pendingOption = 9;
        activity.drawerLayout.closeDrawers();
    }
}
