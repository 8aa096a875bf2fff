/*
 * Confirms the sleep-timer dialog. It runs only while the activity is bound to PlayerService. It
 * reads the selected picker entry as minutes, starts the service's sleep timer with that many
 * milliseconds, and logs an analytics event naming the minutes.
 */
package app.listeners;

import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import app.analytics.Analytics;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Listener para el diálogo de apagado automático. Al confirmar, activa
 * el temporizador de apagado con los minutos seleccionados en el picker.
 */
public final class SleepTimerConfirmListener implements MaterialDialog.SingleButtonCallback {

    public final ActivityPrincipal activity;
    public final ArrayList<String> values;
    public final NumberPicker picker;

    public SleepTimerConfirmListener(ActivityPrincipal activity, ArrayList<String> values,
                                     NumberPicker picker) {
        this.activity = activity;
        this.values = values;
        this.picker = picker;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        ActivityPrincipal a = activity;
        // When the activity is not bound, nothing happens: no timer is started and nothing is
        // logged.
        if (a.serviceBound) {
            // The entry at the picker's index is treated as minutes, so "15" gives 60000 × 15 =
            // 900000 ms. An entry that is not numeric makes parseLong throw before anything is
            // logged.
            a.service.startSleepTimer(false,
                    (60L * 1000L) * Long.parseLong(values.get(picker.getValue())));
            Bundle bundle = new Bundle();
            // The event text uses the raw entry string. For example, "15" produces "Programar
            // Apagado Automático 15 min.".
            bundle.putString("Accion", "Programar Apagado Automático " + values.get(picker.getValue()) + " min.");
            Analytics.getInstance(a.getApplicationContext()).logEvent(bundle, "Usuario");
        }
    }
}
