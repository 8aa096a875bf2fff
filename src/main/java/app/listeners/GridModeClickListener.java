/*
 * One click handler that branches on the action fixed at construction. Action 0 treats the host as
 * ActivityApariencia and selects theme option 8 unless it is already current. Any other value
 * treats the host as ActivityPrincipal and flips between grid and list view. The flip updates the
 * toolbar icon, AppSettings, the stored preference and an analytics user property, saves the pager
 * position, then reloads the view.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import app.analytics.Analytics;
import app.appearance.AppearanceOptions;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

/**
 * Click listeners compartidos entre {@link ActivityApariencia} y {@link ActivityPrincipal}.
 *
 * <ul>
 *   <li>0: selecciona la opción 8 en ActivityApariencia</li>
 *   <li>otro valor: alterna entre Grid/Lista en ActivityPrincipal</li>
 * </ul>
 */
public final class GridModeClickListener implements View.OnClickListener {

    public static final int ACTION_SET_THEME_8 = 0;  // selecciona la opción 8 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public GridModeClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SET_THEME_8: {
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // When theme 8 is already selected, the tap does nothing.
                if (s.getThemeIndex(a.getApplicationContext()) != 8) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 8);
                }
                break;
            }
            default: {
                ActivityPrincipal a = (ActivityPrincipal) host;
                // esGrid is the mode before the toggle. The icon, the new value and the analytics
                // label below are all derived from it.
                boolean esGrid = AppSettings.getInstance().isGridMode(a.getApplicationContext());
                // The icon is chosen from the old mode: the grid drawable when grid was active,
                // the list drawable otherwise.
                a.viewModeIcon.setImageResource(esGrid ? R.drawable.ic_vector_toolbar_vista_grid : R.drawable.ic_vector_toolbar_vista_lista);
                AppSettings settings = AppSettings.getInstance();
                Context applicationContext = a.getApplicationContext();
                // The new mode is the negation of the old one. The field and the
                // "InterfazModoGrid" key are written together, so memory and storage agree. For
                // example, esGrid true gives nuevoGrid false and the property "Lista".
                boolean nuevoGrid = !esGrid;
                settings.gridMode = nuevoGrid;
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("InterfazModoGrid", nuevoGrid).apply();
                Analytics.getInstance(applicationContext).setUserProperty("ModoVista", nuevoGrid ? "Grid" : "Lista");
                ((SesionApp) a.getApplicationContext()).viewPagerCurrent = a.pager.getCurrentItem();
                // The current pager page is stored in SesionApp.viewPagerCurrent just before
                // reloadView rebuilds the view.
                a.reloadView();
                break;
            }
        }
    }
}
