/*
 * Handles the rating prompt's never button by storing the don't-show-again flag through
 * AppSettings with the application context; no analytics event is logged here.
 */
package callbacks;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * "Never" on the rating prompt: the prompt is not shown again ("NoMostrarMas").
 */
public final class RateNeverListener implements MaterialDialog.SingleButtonCallback {
    public final ActivityPrincipal activity;

    public RateNeverListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        AppSettings.getInstance().setDontShowAgain(activity.getApplicationContext(), true);
    }
}
