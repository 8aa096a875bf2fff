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

/**
 * Mode 0 opens a station-request email from ActivityBuscadorDespertador; any other mode records
 * option 3 on ActivityPrincipal and calls the drawer.
 */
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
                ActivityBuscadorDespertador activity1 = (ActivityBuscadorDespertador) activity;
                Intent intent1 = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with bare mailto: limits the chooser to email apps; the recipient,
                // subject and body travel as extras.
                intent1.setData(Uri.parse("mailto:"));
                intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@app.example"});
                intent1.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getEmailSubject(activity1.getApplicationContext()));
                String cuerpo = activity1.getResources().getString(R.string.txtCuerpoEmail);
                intent1.putExtra(Intent.EXTRA_TEXT, cuerpo);
                Bundle bundle = new Bundle();
                bundle.putString("Accion", "Solicitar Emisora");
                // Logged before the launch attempt, so the event is recorded even when no email
                // client can open it.
                Analytics.getInstance(activity1.getApplicationContext()).logEvent(bundle, "Usuario");
                try {
                    activity1.startActivity(intent1);
                } catch (ActivityNotFoundException ex) {
                    ToastHelper.show(activity1.getApplicationContext(), activity1.getResources().getString(R.string.noHayClientesCorreo));
                }
                break;
            default:
                ActivityPrincipal activity2 = (ActivityPrincipal) activity;
                activity2.pendingOption = 3;
                activity2.drawerLayout.closeDrawers();
                break;
        }
    }
}
