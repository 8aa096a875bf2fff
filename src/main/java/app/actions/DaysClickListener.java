package app.actions;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.alarm.AlarmHelper;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradiobr.R;

/**
 * Alarm screen, "days" button: a multi-choice list of the week days; on OK the days are saved, the
 * text below the button is updated and an alarm that is on is set again for them.
 */
public final class DaysClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDespertador activity;

    public DaysClickListener(int mode, ActivityDespertador activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String[] days = activity.getResources().getStringArray(R.array.diasSemana);
        final boolean[] checked = new boolean[days.length];
        List<Integer> stored = Arrays.asList(AlarmHelper.getAlarmDays(activity.getApplicationContext()));
        for (int i = 0; i < days.length; i++) {
            checked[i] = stored.contains(i);
        }
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(days, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.msjAceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> selected = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.add(i);
                            }
                        }
                        AlarmHelper.setAlarmDays(activity.getApplicationContext(), selected.toArray(new Integer[0]));
                        activity.updateDaysText();
                        if (activity.statusSwitch.isChecked()) {
                            activity.activateAlarm();
                        }
                    }
                })
                .setNegativeButton(R.string.msjCancelar, null)
                .show();
    }
}
