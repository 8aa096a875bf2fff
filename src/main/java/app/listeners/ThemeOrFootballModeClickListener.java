package app.listeners;

import android.view.View;

import app.appearance.AppearanceOptions;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Click listener compartido entre {@link ActivityApariencia} y {@link ActivityPrincipal}.
 *
 * <ul>
 *   <li>0: selecciona la opción 3 en ActivityApariencia</li>
 *   <li>otro valor: selecciona la sección 12 en ActivityPrincipal</li>
 * </ul>
 */
public final class ThemeOrFootballModeClickListener implements View.OnClickListener {

    /**
     * Only 0 is named; any other action value falls through to the principal-activity branch.
     */
    public static final int ACTION_SET_THEME_3  = 0;  // selecciona la opción 3 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public ThemeOrFootballModeClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SET_THEME_3: {
                // Throws ClassCastException when action 0 is paired with a host that is not
                // ActivityApariencia.
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // This branch selects theme 3, not 12; 12 is the section used by the other branch.
                if (s.getThemeIndex(a.getApplicationContext()) != 3) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 3);
                }
                break;
            }
            default: {
                // Throws ClassCastException when a non-zero action is paired with a host that is
                // not ActivityPrincipal.
                ActivityPrincipal a = (ActivityPrincipal) host;
                // The section is stored as pending before the drawer is closed, so it is available
                // when the close finishes.
                a.pendingOption = 12;
                a.drawerLayout.closeDrawers();
                break;
            }
        }
    }
}
