/*
 * Opens the search screen from the main activity with an explicit intent, then applies custom
 * enter and exit animations.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

/**
 * Abre la pantalla de búsqueda desde ActivityPrincipal.
 */
public final class SearchOpenClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public SearchOpenClickListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityPrincipal a = activity;
        Intent intent = new Intent(a.getApplicationContext(), ActivityBuscador.class);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(a.getPackageName());
        a.startActivity(intent);
        // This runs right after startActivity, so the transition to the search screen uses these
        // two animations.
        a.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
    }
}
