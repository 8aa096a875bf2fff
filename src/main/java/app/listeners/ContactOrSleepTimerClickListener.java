/*
 * Handles a click in one of two ways, chosen by the mode. In mode 0 the search screen opens an
 * email draft to the contact address, with AppConfig's subject and a body string, and logs an
 * analytics event first. In any other mode the principal activity records option 2 and closes its
 * navigation drawers.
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
import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

public final class ContactOrSleepTimerClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public ContactOrSleepTimerClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                ActivityBuscador buscador = (ActivityBuscador) activity;
                // The mailto: data on ACTION_SENDTO means only email clients can handle the
                // intent.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getEmailSubject(buscador.getApplicationContext()));
                String body = buscador.getResources().getString(R.string.txtCuerpoEmail);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // Logging happens whether or not an email client is later found.
                Bundle bundle = new Bundle();
                bundle.putString("Accion", "Solicitar Emisora");
                Analytics.getInstance(buscador.getApplicationContext()).logEvent(bundle, "Usuario");
                // Without a matching client, startActivity throws ActivityNotFoundException, and a
                // toast reports that no email app is installed.
                try {
                    buscador.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ToastHelper.show(buscador.getApplicationContext(), buscador.getResources().getString(R.string.noHayClientesCorreo));
                }
                break;
            default:
                ActivityPrincipal principal = (ActivityPrincipal) activity;
                // Set before closeDrawers() so the option is already recorded when the drawer
                // closes.
                principal.pendingOption = 2;
                principal.drawerLayout.closeDrawers();
                break;
        }
    }
}
