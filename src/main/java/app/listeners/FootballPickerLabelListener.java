/*
 * Rebuilds a label each time the number picker changes. It joins a prefix string, the picked entry
 * from values, and a singular or plural suffix chosen by whether that entry equals 1.
 */
package app.listeners;

import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;

public final class FootballPickerLabelListener implements NumberPicker.OnValueChangeListener {

    public final ActivityPrincipal activity;
    public final TextView textView;
    /**
     * Entries are read as Strings holding integers, indexed by the picker's value.
     */
    public final ArrayList values;

    public FootballPickerLabelListener(ActivityPrincipal activity, TextView textView, ArrayList values) {
        this.activity = activity;
        this.textView = textView;
        this.values = values;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int value) {
        StringBuilder titulo = new StringBuilder();
        titulo.append(activity.getResources().getString(R.string.txtModoFutbolPt1));
        // The new picker value is used directly as an index into values, so the picker range must
        // fit the list.
        titulo.append(values.get(value));
        // Example: values ["1","2","5"]. Value 0 gives "1", which parses to 1, so the singular
        // suffix is used. Value 2 gives "5", so the plural suffix is used. A non-numeric entry
        // throws NumberFormatException.
        titulo.append((Integer.parseInt((String) values.get(value)) == 1) ? activity.getResources().getString(R.string.txtModoFutbolPt2Singular) : activity.getResources().getString(R.string.txtModoFutbolPt2Plural));
        textView.setText(titulo.toString());
    }
}
