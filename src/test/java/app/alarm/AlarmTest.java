/*
 * Tests AlarmHelper and AlarmReceiver. The cases cover the next ring time computed from a time and
 * a weekday list, scheduling and cancelling the exact alarm, and what firing does for one-time and
 * for repeating alarms. A last case checks that the alarm screen's switch requires a station.
 * Before each test the settings singleton is cleared and exact alarms are allowed. A station is
 * made the alarm station by writing its JSON straight into default shared preferences.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import android.preference.PreferenceManager;
import app.playback2.PlayerService;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradiobr.R;
import json.JsonSerializer;
import model.Station;
import support.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;

    @Before
    public void setUp() {
        AppSettings.instance = null;
        app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Builds a local-time instant in one fixed month, with seconds and milliseconds zeroed by
     * clear(). Each day of that month then always falls on the same weekday, so the day-index
     * cases below give stable answers.
     */
    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void nextRingTimeFollowsTheChosenDays() {
        long wednesday10 = at(9, 10, 0);
        // An empty day list means a one-time alarm: 11:30 is still ahead of 10:00, so it rings on
        // day 9, while 07:00 has passed and rolls over to day 10.
        assertEquals(at(9, 11, 30), AlarmHelper.nextRingTime(wednesday10, 11, 30, new Integer[0]));
        assertEquals(at(10, 7, 0), AlarmHelper.nextRingTime(wednesday10, 7, 0, new Integer[0]));
        // Monday (0) and Friday (4)
        assertEquals(at(11, 7, 0), AlarmHelper.nextRingTime(wednesday10, 7, 0, new Integer[] { 0, 4 }));
        // From Friday (day 11) at 08:00, that day's 07:00 has passed, so the next chosen day is
        // Monday, day 14.
        assertEquals(at(14, 7, 0), AlarmHelper.nextRingTime(at(11, 8, 0), 7, 0, new Integer[] { 0, 4 }));
        // Wednesday only, at the present minute: the next one is a week later
        assertEquals(at(16, 10, 0), AlarmHelper.nextRingTime(wednesday10, 10, 0, new Integer[] { 2 }));
    }

    @Test
    public void scheduleSetsTheExactAlarmAndCancelRemovesIt() {
        AlarmHelper.setAlarmTime(6, 30, app);
        AlarmHelper.scheduleAlarm(app);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The trigger time equals the stored play start millis, so the settings and AlarmManager
        // agree on when the alarm rings.
        assertEquals(AppSettings.getInstance().getPlayStartMillis(app), alarm.getTriggerAtMs());
        assertEquals(AlarmHelper.nextRingTime(System.currentTimeMillis(), 6, 30, new Integer[0]), alarm.getTriggerAtMs());
        assertTrue(AlarmHelper.isAlarmScheduled(app));
        // The message shows the time with a zero-padded hour, so 6:30 appears as "06:30".
        assertTrue(AlarmHelper.getMessage(app).contains("06:30"));

        AlarmHelper.cancelAlarm(app);
        // Cancelling leaves no alarm with AlarmManager, and the message falls back to the disabled
        // text.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(AlarmHelper.isAlarmScheduled(app));
        assertEquals(app.getString(R.string.txtDespertadorDesactivado), AlarmHelper.getMessage(app));
    }

    /**
     * Collects the action of every broadcast sent so far, in order, for the membership checks
     * below.
     */
    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    /**
     * Makes a station the alarm station without the UI by storing its JSON under
     * "pref_emisoraAlarma". commit writes synchronously, so the reads that follow see it.
     */
    private Station saveAlarmStation() {
        Station station = new Station();
        station.code = "7";
        station.name = "Rádio Teste";
        station.imageUrl = "logo7";
        station.streamUrl = "stream7";
        station.newStreamUrl = "";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_emisoraAlarma", JsonSerializer.toJson(station)).commit();
        return station;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneTimeAlarmFiresPlaysTheAlarmStationAndSwitchesItselfOff() throws Exception {
        saveAlarmStation();
        Calendar inTwoMinutes = Calendar.getInstance();
        // Two minutes ahead still leaves the ring time at least a minute away once it is cut down
        // to hour and minute.
        inTwoMinutes.setTimeInMillis(System.currentTimeMillis() + 120000L);
        AlarmHelper.setAlarmTime(inTwoMinutes.get(Calendar.HOUR_OF_DAY), inTwoMinutes.get(Calendar.MINUTE), app);
        AlarmHelper.scheduleAlarm(app);

        // What AlarmManager does at the ring time: sends the scheduled intent.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Idles the main looper so work posted while the alarm fired runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Servicio.Action.Iniciar.Despertador", started.getAction());
        assertEquals(AppConfig.getServiceClass().getName(), started.getComponent().getClassName());
        // A one-time alarm unschedules itself when it fires. It also broadcasts that the screen's
        // switch should turn off and the alarm icon should hide.
        assertFalse(AlarmHelper.isAlarmScheduled(app));
        assertTrue(broadcastActions().contains("Activity.Despertador.Desactivar.Switch"));
        assertTrue(broadcastActions().contains("Activity.Ocultar.Icono.Despertador"));

        // Builds the configured service class with the fired intent and runs its start command,
        // which should load the stored alarm station. The cast is unchecked because
        // getServiceClass is not typed as a Service subclass.
        PlayerService service = (PlayerService) Robolectric.buildService((Class<? extends Service>) AppConfig.getServiceClass(), started).create().startCommand(0, 1).get();
        assertEquals("7", service.currentStation.code);
    }

    @Test
    public void firedRepeatingAlarmStaysOn() {
        // Days 1 and 3 make the alarm repeating. The receiver is called directly with an empty
        // intent, and afterwards the alarm must still be scheduled with no switch-off broadcast
        // sent.
        AlarmHelper.setAlarmDays(app, new Integer[] { 1, 3 });
        AlarmHelper.scheduleAlarm(app);
        new AlarmReceiver().onReceive(app, new Intent());

        assertEquals("Servicio.Action.Iniciar.Despertador", shadowOf(app).getNextStartedService().getAction());
        assertTrue(AlarmHelper.isAlarmScheduled(app));
        assertFalse(broadcastActions().contains("Activity.Despertador.Desactivar.Switch"));
    }

    @Test
    public void alarmSwitchNeedsAStationThenSchedules() {
        // Declaring the service unbindable makes the activity's bind attempt fail, so no real
        // service is created for this test.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AppConfig.getServiceClass()));
        ActivityDespertador activity = Robolectric.buildActivity(ActivityDespertador.class).setup().get();

        // With no alarm station saved, the switch refuses: it flips back off, toasts a request to
        // pick a station and schedules nothing.
        activity.statusSwitch.setChecked(true);
        assertFalse(activity.statusSwitch.isChecked());
        assertEquals(app.getString(R.string.toast_seleccioneEmisora), ShadowToast.getTextOfLatestToast());
        assertFalse(AlarmHelper.isAlarmScheduled(app));

        saveAlarmStation();
        // Once a station exists, the same action schedules the alarm, and the toast shows the same
        // text getMessage returns.
        activity.statusSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AlarmHelper.isAlarmScheduled(app));
        assertEquals(AlarmHelper.getMessage(app), ShadowToast.getTextOfLatestToast());
        assertEquals(AppSettings.getInstance().getPlayStartMillis(app),
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
    }
}
