package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records option 9 as pending on the principal activity, then calls the drawer with false.
 */
public final class SelectMode9Listener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public SelectMode9Listener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingOption = 9;
        activity.drawerLayout.closeDrawers();
    }
}
