/*
 * Opens the alarm's station search screen when the alarm screen's station button is clicked, using
 * the app's enter and exit activity animations.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradiobr.R;

/**
 * Alarm screen, "station" button: opens the alarm's station search.
 */
public final class StationClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDespertador activity;

    public StationClickListener(int mode, ActivityDespertador activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, ActivityBuscadorDespertador.class));
        // overridePendingTransition has to come right after startActivity to apply to that
        // transition.
        activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
    }
}
