/*
 * One click handler that branches on the action fixed at construction. Action 0 treats the host as
 * ActivityApariencia and selects background 2. Any other value treats the host as
 * ActivityPrincipal and calls its showTrackInfoDialog. The host's real type must match the action,
 * or the cast throws ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Click listener compartido entre {@link ActivityApariencia} y {@link ActivityPrincipal}.
 *
 * <ul>
 *   <li>0: selecciona el fondo 2 en ActivityApariencia</li>
 *   <li>otro valor: abre la sección de apariencia en ActivityPrincipal</li>
 * </ul>
 */
public final class FondoOrTrackInfoClickListener implements View.OnClickListener {

    public static final int ACTION_SET_FONDO = 0;  // selecciona el fondo en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public FondoOrTrackInfoClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SET_FONDO: {
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // When background 2 is already active nothing happens, so a repeated tap does not
                // recreate the activity.
                if (s.getBackgroundIndex(a.getApplicationContext()) != 2) {
                    Context applicationContext = a.getApplicationContext();
                    s.backgroundIndex = 2;
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putInt("AparienciaIndexFondo", 2).apply();
                    // recreate() comes after both the field and the preference are written, so the
                    // rebuilt activity reads background 2. logThemeChoice is then called on the
                    // activity.
                    a.recreate();
                    a.logThemeChoice();
                }
                break;
            }
            default: {
                ((ActivityPrincipal) host).showTrackInfoDialog();
                break;
            }
        }
    }
}
