/*
 * One click handler shared by three screens, branching on the action fixed at construction. Action
 * 1 treats the host as ActivityDespertador and shows the alarm help dialog, then logs it. Action 0
 * treats the host as ActivityApariencia and selects theme option 11. Any other value treats the
 * host as ActivityPrincipal and toggles the favourite state of the service's current station. The
 * host's real type must match the action, or the cast throws ClassCastException.
 */
package app.listeners;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import app.analytics.Analytics;
import app.appearance.AppearanceOptions;
import app.auth.ThemePalette;
import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

/**
 * Click listeners compartidos entre {@link ActivityDespertador}, {@link ActivityPrincipal}
 * y {@link ActivityApariencia}.
 *
 * <ul>
 *   <li>0: selecciona la opción 11 en ActivityApariencia</li>
 *   <li>1: muestra la ayuda del despertador</li>
 *   <li>otro valor: agrega o quita la emisora actual de favoritos</li>
 * </ul>
 */
public final class HelpOrFavoriteClickListener implements View.OnClickListener {

    public static final int ACTION_HELP_PLAY_ALARM = 1;  // ayuda del despertador
    public static final int ACTION_SET_MISTERIOSA_THEME = 0;  // selecciona la opción 11 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public HelpOrFavoriteClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_HELP_PLAY_ALARM: {
                ActivityDespertador a = (ActivityDespertador) host;
                // The dialog's body is inflated here, and its children are adjusted before the
                // dialog is built.
                View vista = View.inflate(a, R.layout.activity_despertador_dialogo_warning, null);
                TextView direccionCorreo = (TextView) vista.findViewById(R.id.direccionCorreoAyuda);
                // LinkMovementMethod makes links inside this TextView respond to taps.
                direccionCorreo.setMovementMethod(LinkMovementMethod.getInstance());
                // The logo drawable is replaced only on API 21 and above, choosing it by
                // ThemePalette.isDarkTheme. Below 21 the image from the layout is kept.
                if (Build.VERSION.SDK_INT >= 21) {
                    ((ImageView) vista.findViewById(R.id.logo_moldesbros))
                            .setImageResource(ThemePalette.isDarkTheme(a.getApplicationContext()) ? R.drawable.ic_imagen_logo_mb_transparente_blanco : R.drawable.ic_imagen_logo_mb_transparente_negro);
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(a);
                builder.title(R.string.txtDespertador);
                // true asks MaterialDialog to wrap the custom view in a scroll view, so long help
                // text can scroll.
                builder.customView(vista, true);
                builder.positiveText(R.string.msjAceptar);
                builder.backgroundColor(ThemePalette.getCardColor(a.getApplicationContext()));
                // The built dialog is stored on the activity before show(), so the activity holds
                // a reference to the open dialog.
                a.alertDialog = builder.build();
                a.alertDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("Accion", "Ver Ayuda Despertador");
                // The analytics event is logged after the dialog is shown, under the "Usuario"
                // category.
                Analytics.getInstance(a.getApplicationContext()).logEvent(bundle, "Usuario");
                break;
            }
            case ACTION_SET_MISTERIOSA_THEME: {
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // When theme 11 is already selected, the tap does nothing.
                if (s.getThemeIndex(a.getApplicationContext()) != 11) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 11);
                }
                break;
            }
            // Every action other than 0 and 1 reaches this branch.
            default: {
                ActivityPrincipal a = (ActivityPrincipal) host;
                // Unlike the favourites toggle in ColorOrFavoriteClickListener, this branch does
                // not check the bound flag or whether a station is present.
                FavoritesManager.getInstance().toggleFavorite(a.getApplicationContext(), a.service.currentStation);
                break;
            }
        }
    }
}
