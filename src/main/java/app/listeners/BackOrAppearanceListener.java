/*
 * Handles a click in one of two ways, chosen by the mode fixed at construction. In mode 0 the
 * alarm search screen is closed with a slide transition. In any other mode the principal activity
 * records option 11 and closes its navigation drawers.
 */
package app.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

public final class BackOrAppearanceListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public BackOrAppearanceListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                ActivityBuscadorDespertador b = (ActivityBuscadorDespertador) activity;
                b.finish();
                b.overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
                break;
            default:
                ActivityPrincipal principal = (ActivityPrincipal) activity;
                // The option is stored before closeDrawers() runs, so it is already set when the
                // drawer starts to close.
                principal.pendingOption = 11;
                principal.drawerLayout.closeDrawers();
                break;
        }
    }
}
