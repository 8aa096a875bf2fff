/*
 * Handles the rating prompt's rate-now button: it stores the don't-show-again flag, logs a user
 * analytics event, and opens the store URL from AppConfig with a view intent.
 */
package callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.analytics.Analytics;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import support.AppConfig;

/**
 * "Rate now" on the rating prompt: opens the store page and stops asking.
 */
public final class RateNowListener implements MaterialDialog.SingleButtonCallback {
    public final ActivityPrincipal activity;

    public RateNowListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The flag is saved before the launch is attempted, so it stays set even when no app can
        // open the link.
        AppSettings.getInstance().setDontShowAgain(activity.getApplicationContext(), true);
        Bundle bundle = new Bundle();
        bundle.putString("Accion", "Puntuar App Dialogo");
        Analytics.getInstance(activity.getApplicationContext()).logEvent(bundle, "Usuario");
        // When no installed app handles the URL, startActivity throws ActivityNotFoundException,
        // which is caught and ignored.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getMarketUrl(activity.getApplicationContext()))));
        } catch (ActivityNotFoundException e) {
        }
    }
}
