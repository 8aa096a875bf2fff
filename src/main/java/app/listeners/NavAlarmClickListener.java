/*
 * Handles a tap on drawer entry 4. It only records 4 in the activity's pendingOption and closes
 * the drawer; it does not perform the option itself.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Selecciona la sección 4 del menú lateral.
 */
public final class NavAlarmClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public NavAlarmClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // pendingOption is set before closeDrawers, so the value is already in place while the
        // drawer closes.
        activity.pendingOption = 4;
        activity.drawerLayout.closeDrawers();
    }
}
