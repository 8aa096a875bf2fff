package app.listeners;

import android.view.View;

import app.appearance.AppearanceOptions;
import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Click listener compartido entre {@link ActivityApariencia} y {@link ActivityPrincipal}.
 *
 * <ul>
 *   <li>0: selecciona la opción 6 en ActivityApariencia</li>
 *   <li>otro valor: agrega o quita la emisora actual de favoritos</li>
 * </ul>
 */
public final class ColorOrFavoriteClickListener implements View.OnClickListener {

    /**
     * Only this value is named. Every other action value means the favourites toggle.
     */
    public static final int ACTION_SET_COLOR         = 0;  // selecciona la opción 6 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    /**
     * The host comes before the action here, unlike the listeners that take the mode first.
     */
    public ColorOrFavoriteClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Action 0 requires the host to be an ActivityApariencia; any other action value
            // requires an ActivityPrincipal.
            case ACTION_SET_COLOR: {
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // The option is applied only when it is not already the current theme index, so
                // repeated taps do nothing.
                if (s.getThemeIndex(a.getApplicationContext()) != 6) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 6);
                }
                break;
            }
            default: {
                ActivityPrincipal a = (ActivityPrincipal) host;
                // Both the bound flag and a current station are checked before the service is
                // touched, so a tap with no station playing is ignored.
                if (a.serviceBound && a.service.hasStation()) {
                    // This toggles the favourite: the same tap adds the station when it is absent
                    // and removes it when it is present.
                    FavoritesManager.getInstance().toggleFavorite(a.getApplicationContext(), a.service.currentStation);
                }
                break;
            }
        }
    }
}
