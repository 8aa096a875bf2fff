package app.actions;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.text.MessageFormat;
import java.util.Locale;

import brivorio.miradio.activities.ActivityDespertador;

/**
 * Alarm screen, "time" button: a time picker on the time shown; the picked time is shown and saved.
 */
public final class TimeClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    public final int mode;
    public final ActivityDespertador activity;

    public TimeClickListener(int mode, ActivityDespertador activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new TimePickerDialog(activity, this, activity.hour, activity.minute,
                DateFormat.is24HourFormat(activity.getApplicationContext())).show();
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.hour = hourOfDay;
        activity.minute = minute;
        activity.timeText.setText(MessageFormat.format("{0}:{1}", String.format(Locale.US, "%02d", hourOfDay), String.format(Locale.US, "%02d", minute)));
        activity.saveAlarmTime(hourOfDay, minute);
    }
}
