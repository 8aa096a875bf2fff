/*
 * One click handler that branches on the action fixed at construction. Action 0 treats the host as
 * ActivityApariencia and selects theme option 7 unless it is already current. Any other value
 * treats the host as ActivityPrincipal and opens the sleep-timer status dialog. That dialog shows
 * the remaining time, counted down by a SleepCountdownTimer started after show(). Its dismiss is
 * handled by TimerDismissListener and its negative "stop" button by SleepDialogListener.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;

import app.appearance.AppearanceOptions;
import app.auth.ThemePalette;
import app.dialogs.SleepDialogListener;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

/**
 * Abre el apagado automático mostrando el tiempo que queda para que se detenga la reproducción.
 */
public final class SleepTimerClickListener implements View.OnClickListener {

    public static final int ACTION_SELECT_OPTION = 0; // selecciona la opción 7 en ActivityApariencia

    public final int action;
    public final BaseActivity host;

    public SleepTimerClickListener(BaseActivity host, int action) {
        this.host   = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SELECT_OPTION: {
                ActivityApariencia a = (ActivityApariencia) host;
                AppSettings s = AppSettings.getInstance();
                // When theme 7 is already selected, the tap does nothing.
                if (s.getThemeIndex(a.getApplicationContext()) != 7) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 7);
                }
                break;
            }
            default: {
                ActivityPrincipal a = (ActivityPrincipal) host;
                SesionApp sesion = (SesionApp) a.getApplicationContext();
                // The remaining time is the stored end instant minus the current time, both in
                // epoch milliseconds. For example, an end 90000 ms after now gives 90000. It is
                // computed once, before the dialog is built.
                long ms_restantes = sesion.sleepTimerEnd - Calendar.getInstance().getTimeInMillis();

                View vista = View.inflate(a, R.layout.activity_principal_dialogo_apagado_automatico_estado, null);
                TextView txtTiempoRestante = (TextView) vista.findViewById(R.id.txtTiempoRestante);
                // The countdown text uses the accent color, so it stands out from the
                // secondary-colored buttons.
                txtTiempoRestante.setTextColor(ThemePalette.getAccentColor(a.getApplicationContext()));

                MaterialDialog.Builder builder = new MaterialDialog.Builder(a);
                builder.title(R.string.txtApagarEn);
                // false keeps the custom view unwrapped, without a scroll view.
                builder.customView(vista, false);
                builder.backgroundColor(ThemePalette.getCardColor(a.getApplicationContext()));
                builder.contentGravity(GravityEnum.CENTER);
                builder.positiveText(R.string.txtContinuar);
                builder.positiveColor(ThemePalette.getSecondaryTextColor(a.getApplicationContext()));
                builder.negativeText(R.string.txtDetener);
                builder.negativeColor(ThemePalette.getSecondaryTextColor(a.getApplicationContext()));
                // Dismissing the dialog goes to TimerDismissListener, and the negative "stop"
                // button goes to SleepDialogListener. Both receive the activity.
                builder.dismissListener(new TimerDismissListener(a));
                builder.onNegative(new SleepDialogListener(a));
                // The dialog is kept on the activity, so the activity holds a reference to the
                // open dialog.
                a.sleepDialog = builder.build();
                a.sleepDialog.show();

                // The countdown starts only after the dialog is shown. It uses the value from the
                // earlier subtraction and writes into the same txtTiempoRestante view, and the
                // value returned by start() is kept on the activity.
                a.sleepTimer = new SleepCountdownTimer(a, ms_restantes, txtTiempoRestante).start();
                break;
            }
        }
    }
}
