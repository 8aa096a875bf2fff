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
 *   <li>0: selecciona la opción 2 en ActivityApariencia</li>
 *   <li>otro valor: selecciona la sección 1 en ActivityPrincipal</li>
 * </ul>
 */
public final class ThemeOrRefreshStationsClickListener implements View.OnClickListener {

    /**
     * Only 0 is named; every other action value, negative ones included, takes the default branch.
     */
    public static final int ACTION_SET_THEME_2   = 0;  // selecciona la opción 2 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public ThemeOrRefreshStationsClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SET_THEME_2: {
                // Throws ClassCastException when action 0 is paired with a host that is not
                // ActivityApariencia.
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // Theme 2 is applied only when it is not already selected.
                if (s.getThemeIndex(a.getApplicationContext()) != 2) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 2);
                }
                break;
            }
            default: {
                // Throws ClassCastException when a non-zero action is paired with a host that is
                // not ActivityPrincipal.
                ActivityPrincipal a = (ActivityPrincipal) host;
                // The section is stored as pending before the drawer is closed, so it is available
                // when the close finishes.
                a.pendingOption = 1;
                a.drawerLayout.closeDrawers();
                break;
            }
        }
    }
}
