/*
 * Handles the stop button of the running sleep-timer dialog: it logs a user analytics event,
 * resets the sleep icon in ActivityPrincipal, clears the session's sleepTimerActive flag and
 * cancels the player service's timer.
 */
package app.dialogs;

import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.analytics.Analytics;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

/**
 * "Detener" in the running sleep-timer dialog: cancels the timer as the drawer's sleep entry does
 * (icon, session flag, service timer).
 */
public final class SleepDialogListener implements MaterialDialog.SingleButtonCallback {
    public final ActivityPrincipal activity;

    public SleepDialogListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Bundle bundle = new Bundle();
        bundle.putString("Accion", "Cancelar Apagado Automático");
        Analytics.getInstance(activity.getApplicationContext()).logEvent(bundle, "Usuario");
        activity.updateSleepIcon(null, Boolean.FALSE);
        ((SesionApp) activity.getApplicationContext()).sleepTimerActive = false;
        // The service is reached only while bound; otherwise only the icon and the session flag
        // change.
        if (activity.serviceBound) {
            activity.service.cancelSleepTimer();
        }
    }
}
