/*
 * Keeps the label next to the sleep-timer picker in step with the selection. Each value change
 * rebuilds the text from a fixed prefix, the chosen entry and a singular or plural minute word.
 */
package app.listeners;

import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

/**
 * Actualiza el TextView de minutos junto al NumberPicker del apagado automático,
 * usando la forma singular o plural según el valor seleccionado.
 */
public final class SleepPickerLabelListener implements NumberPicker.OnValueChangeListener {

    public final ActivityPrincipal activity;
    public final TextView label;
    public final ArrayList<String> values;

    public SleepPickerLabelListener(ActivityPrincipal activity, TextView label, ArrayList<String> values) {
        this.activity = activity;
        this.label = label;
        this.values = values;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int value) {
        // value is the new index into values. The word is singular only when the entry parses to
        // exactly 1: "1" picks txtMinuto and "15" picks txtMinutos. An entry that is not numeric
        // makes parseInt throw.
        label.setText(String.format("%s%s%s",
                activity.getResources().getString(R.string.msjApagadoAutParte1),
                values.get(value),
                activity.getResources().getString(Integer.parseInt(values.get(value)) == 1 ? R.string.txtMinuto : R.string.txtMinutos)));
    }
}
