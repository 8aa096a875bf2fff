/*
 * Handles a click in one of two ways, chosen by the mode. In mode 0 the alarm search screen opens
 * an email to the app's contact address with a subject from AppConfig and a body string, after
 * logging an analytics event. In any other mode the principal activity records option 3 and closes
 * its drawers.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.analytics.Analytics;
import support.AppConfig;
import app.ui.ToastHelper;
import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

public final class ContactOrShareAppListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public ContactOrShareAppListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                ActivityBuscadorDespertador buscador = (ActivityBuscadorDespertador) activity;
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The
                // address, subject and body go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getEmailSubject(buscador.getApplicationContext()));
                String cuerpo = buscador.getResources().getString(R.string.txtCuerpoEmail);
                intent.putExtra(Intent.EXTRA_TEXT, cuerpo);
                // The event is logged before the launch, so it is counted even when no email app
                // exists.
                Bundle bundle = new Bundle();
                bundle.putString("Accion", "Solicitar Emisora");
                Analytics.getInstance(buscador.getApplicationContext()).logEvent(bundle, "Usuario");
                // With no app able to handle the intent, startActivity throws
                // ActivityNotFoundException, and the user gets a toast instead of a crash.
                try {
                    buscador.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ToastHelper.show(buscador.getApplicationContext(), buscador.getResources().getString(R.string.noHayClientesCorreo));
                }
                break;
            default:
                ActivityPrincipal principal = (ActivityPrincipal) activity;
                // Stored before the drawers close, so the value is in place when closing begins.
                principal.pendingOption = 3;
                principal.drawerLayout.closeDrawers();
                break;
        }
    }
}
