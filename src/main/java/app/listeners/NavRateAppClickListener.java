/*
 * Handles a tap on drawer entry 6. It only records 6 in the activity's pendingOption and closes
 * the drawer; it does not perform the option itself.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Selecciona la sección 6 del menú lateral.
 */
public final class NavRateAppClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public NavRateAppClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // pendingOption is set before closeDrawers, so the value is already in place while the
        // drawer closes.
        activity.pendingOption = 6;
        activity.drawerLayout.closeDrawers();
    }
}
