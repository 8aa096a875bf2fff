/*
 * Stops the principal activity's sleep countdown when its dialog is dismissed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.CountDownTimer;

import brivorio.miradio.activities.ActivityPrincipal;

public final class TimerDismissListener implements DialogInterface.OnDismissListener {

    public final ActivityPrincipal activity;

    public TimerDismissListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The timer is cancelled and the field cleared so no tick runs after dismissal. The null
        // check covers a dismissal with no timer running, or a second dismissal.
        CountDownTimer timer = activity.sleepTimer;
        if (timer != null) {
            timer.cancel();
            activity.sleepTimer = null;
        }
    }
}
