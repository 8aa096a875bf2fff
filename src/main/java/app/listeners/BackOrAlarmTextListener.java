/*
 * Handles a click in one of two ways, chosen by the mode fixed at construction. In mode 0 the
 * activity is the search screen, which is closed with a slide transition. In any other mode the
 * activity is the principal screen, which shows a toast with AlarmHelper's message.
 */
package app.listeners;

import android.view.View;

import app.alarm.AlarmHelper;
import app.ui.ToastHelper;
import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

public final class BackOrAlarmTextListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public BackOrAlarmTextListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if the mode does not match the activity's
                // real class.
                ActivityBuscador b = (ActivityBuscador) activity;
                b.finish();
                // This comes right after finish() so these enter and exit animations replace the
                // default closing animation.
                b.overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
                break;
            default:
                ActivityPrincipal a = (ActivityPrincipal) activity;
                ToastHelper.show(a.getApplicationContext(), AlarmHelper.getMessage(a.getApplicationContext()));
                break;
        }
    }
}
