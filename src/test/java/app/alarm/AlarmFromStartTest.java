/*
 * Drives the app end to end under Robolectric. It goes from the splash and main screens to the
 * alarm screen through the drawer, then picks a station on the alarm search screen against the
 * local test server. It sets a time two minutes ahead and turns the switch on, then fires the
 * scheduled AlarmManager operation by hand and passes the resulting start command to the player
 * service that main holds. Each screen is built from the intent the previous one started, so the
 * steps only work in this order.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.favorites.FavoritesManager;
import app.playback2.PlayerService;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;
import start.AppDriver;
import support.AppConfig;

/** From the launcher: the alarm screen takes a served station and a time, and the alarm plays it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFromStartTest {
    @Before
    public void setUp() throws Exception {
        // Clearing the settings and favourites singletons makes getInstance build fresh objects
        // for this test instead of reusing ones from an earlier test.
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        // The user has allowed exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The app's servers are started here because the search on the alarm screen queries them
        // for stations.
        AppDriver.startServer();
    }

    @Test
    public void anAlarmSetOnTheAlarmScreenPlaysTheChosenServedStation() throws Exception {
        // The main activity is reached through the splash screen, as a launch from the launcher
        // would reach it.
        ActivityPrincipal main = AppDriver.openMain(AppDriver.openSplash(20000).get()).get();
        // Passing false opens and closes the drawer without animation, so the click and the close
        // take effect at once with no frames left to run.
        main.drawerLayout.openDrawer(Gravity.START, false);
        main.alarmButton.performClick();
        main.drawerLayout.closeDrawer(Gravity.START, false);
        // getNextStartedActivity returns the intent the alarm button started; building the
        // activity from it gives the activity the same extras a real launch would.
        ActivityDespertador alarm = Robolectric.buildActivity(ActivityDespertador.class, shadowOf(main).getNextStartedActivity()).setup().get();

        alarm.findViewById(R.id.btnEmisora).performClick();
        ActivityBuscadorDespertador search = Robolectric.buildActivity(ActivityBuscadorDespertador.class, shadowOf(alarm).getNextStartedActivity()).setup().get();
        search.searchView.setQuery("onda jazz", false);
        // Search results arrive asynchronously, so this loop runs queued work in 100 ms steps
        // until exactly one row is listed, giving up after 50 rounds.
        for (int i = 0; i < 50 && search.adapter.getItemCount() != 1; i++) {
            AppDriver.run(100);
        }
        AppDriver.run(200);
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 pixels; without this, findViewHolderForAdapterPosition(0) finds no holder.
        search.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        search.recyclerView.layout(0, 0, 1080, 1920);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.run(200);
        // Clicking the single row stores it as the alarm station, read back through the settings
        // singleton.
        assertEquals("br003", AppSettings.getInstance().getAlarmEmisora(main).code);

        // The time picker's choice, two minutes from now; then the switch turns the alarm on.
        Calendar soon = Calendar.getInstance();
        // Two minutes ahead keeps the hour and minute passed to setAlarmTime in the future even
        // though the seconds are dropped.
        soon.add(Calendar.MINUTE, 2);
        AlarmHelper.setAlarmTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), main);
        alarm.statusSwitch.setChecked(true);
        AppDriver.run(100);
        assertTrue(AlarmHelper.isAlarmScheduled(main));

        // At the ring time the system sends what was scheduled; the service plays the station.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        AppDriver.run(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may have been started before this point, so the queue is drained until
        // the alarm's start action appears. If the queue ran empty first, getNextStartedService
        // would return null and the loop would fail on getAction.
        while (!"Servicio.Action.Iniciar.Despertador".equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The running service gets the command (the system has one instance of it).
        PlayerService service = main.service;
        assertEquals(AppConfig.getServiceClass().getName(), started.getComponent().getClassName());
        // The started intent is not delivered to the service by itself here, so onStartCommand is
        // called directly on main's instance with start id 1.
        service.onStartCommand(started, 0, 1);
        // Waits up to 600 rounds of 100 ms for the player to report the playing state.
        for (int i = 0; i < 600 && !service.playerState.equals("Reproductor.Estado.Reproduciendo"); i++) {
            AppDriver.run(100);
        }
        assertEquals("Onda Jazz", service.currentStation.name);
        assertEquals("Reproductor.Estado.Reproduciendo", service.playerState);
        // Stops playback so the player does not keep running into later tests.
        service.stopPlayback();
    }
}
