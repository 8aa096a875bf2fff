/*
 * Turns the alarm on or off from a switch. Checking it delegates to the activity's activateAlarm,
 * and unchecking cancels through AlarmHelper using the application context.
 */
package app.listeners;

import android.widget.CompoundButton;

import app.alarm.AlarmHelper;
import brivorio.miradio.activities.ActivityDespertador;

/**
 * Activa o desactiva el despertador.
 */
public final class AlarmToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivityDespertador activity;

    public AlarmToggleListener(ActivityDespertador activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityDespertador a = activity;
        // isChecked is the switch's new state, so the two branches match turning the alarm on or
        // off.
        if (isChecked) {
            a.activateAlarm();
        } else {
            AlarmHelper.cancelAlarm(a.getApplicationContext());
        }
    }
}
