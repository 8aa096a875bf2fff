/*
 * Tests station search in two ways: the adapter's filter called by hand, and the two search
 * screens driven through their SearchView under Robolectric. setUp clears the settings and
 * favorites singletons and creates the service named by AppConfig. It points bindService for that
 * component at the service's binder, so the screens and the test share one service instance. It
 * then builds three stations that differ in name, comment and place. The helpers run the filter on
 * the test thread, wait for the list's published rows, and lay the RecyclerView out so its rows
 * exist.
 */
package app.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.favorites.FavoritesManager;
import app.playback2.PlayerService;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradiobr.R;
import model.Station;
import model.StationList;
import support.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Fills the three fields the search matches on and gives each station its own logo and stream,
     * built from the id; for example id "2" gives "logo2" and "stream2". The new stream URL is
     * left empty.
     */
    private static Station station(String id, String name, String comment, String group) {
        Station s = new Station();
        s.code = id;
        s.name = name;
        s.comment = comment;
        s.groupName = group;
        s.imageUrl = "logo" + id;
        s.streamUrl = "stream" + id;
        s.newStreamUrl = "";
        return s;
    }

    private StationList stations;
    private PlayerService service;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // Both singletons are dropped before every test, so settings and favorites filled by an
        // earlier test do not carry over.
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The cast is needed because getServiceClass is not typed as a Service subclass; create()
        // runs the service's onCreate before the binder is used.
        service = (PlayerService) Robolectric.buildService((Class<? extends Service>) AppConfig.getServiceClass()).create().get();
        // Any bindService from the screens for this component receives this service's binder,
        // which lets the play test read service.currentStation directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppConfig.getServiceClass()), service.binder);
        stations = new StationList();
        stations.add(station("1", "Rádio Gaúcha", "Notícias 24 horas", "Porto Alegre"));
        stations.add(station("2", "Jovem Pan", "Pop e rock", "São Paulo"));
        stations.add(station("3", "Band FM", "Sertanejo", "Rio de Janeiro"));
    }

    /**
     * Runs performFiltering and then publishResults one after the other on the calling thread, so
     * filteredStations is already updated on return. The names keep the adapter's order.
     */
    private static List<String> names(StationSearchAdapter adapter, String query) {
        StationSearchAdapter.SearchFilter filter = new StationSearchAdapter.SearchFilter(adapter);
        filter.publishResults(query, filter.performFiltering(query));
        List<String> names = new ArrayList<>();
        for (Station s : adapter.filteredStations) names.add(s.name);
        return names;
    }

    @Test
    public void filterIgnoresAccentsAndCaseOnNameCommentAndPlace() {
        StationSearchAdapter adapter = new StationSearchAdapter(stations, station -> { });
        // Filtering runs on its own thread: the rows shown change only when the results are published.
        StationSearchAdapter.SearchFilter filter = new StationSearchAdapter.SearchFilter(adapter);
        // The results are only computed here, so the adapter still shows all 3 stations until they
        // are published.
        var results = filter.performFiltering("jovem");
        assertEquals(3, adapter.getItemCount());
        filter.publishResults("jovem", results);
        assertEquals(1, adapter.getItemCount());
        assertEquals(List.of("Rádio Gaúcha"), names(adapter, "GAUCHA"));
        assertEquals(List.of("Rádio Gaúcha"), names(adapter, "noticias"));
        assertEquals(List.of("Jovem Pan"), names(adapter, "sao paulo"));
        assertEquals(List.of("Band FM"), names(adapter, "Sertanéjo"));
        // Matching is by substring in any of the three fields: "AN" hits "Pan" in station 2 and
        // "Band" in station 3, while station 1 has no "an" in its name, comment or place. List
        // order is kept.
        assertEquals(List.of("Jovem Pan", "Band FM"), names(adapter, "AN"));
        assertEquals(0, names(adapter, "xyz").size());
        assertEquals(0, adapter.getItemCount());
        // An empty query sets back the very list the adapter was built with, not a filtered copy,
        // as assertSame checks.
        names(adapter, "");
        assertSame(stations, adapter.filteredStations);
    }

    /**
     * The list adapter works out the changed rows on its own thread; waits until it has handed them
     * to the list.
     */
    private static void typeAndWait(androidx.appcompat.widget.SearchView searchView, String text, StationSearchAdapter adapter, int expected) throws InterruptedException {
        searchView.setQuery(text, false);
        // Polls at most 200 times, 10 ms apart (about 2 s). Each round idles the main looper so
        // that the diff result posted from the background thread gets applied.
        for (int i = 0; i < 200 && adapter.getCurrentList().size() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, adapter.getItemCount());
    }

    private static View row(RecyclerView recyclerView, int position) {
        // Without an exact measure and layout the RecyclerView has created no view holders, and
        // findViewHolderForAdapterPosition would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchScreenFiltersShowsRequestBoxAndPlaysTheTappedStation() throws Exception {
        // The visible stations are seeded before the screen is built, because the test expects the
        // screen to search exactly these three.
        FavoritesManager.getInstance().visibleStations.addAll(stations);
        ActivityBuscador activity = Robolectric.buildActivity(ActivityBuscador.class).setup().get();

        // "zzz" matches no field, so the list is empty and the no-results box must show.
        typeAndWait(activity.searchView, "zzz", activity.stationAdapter, 0);
        assertEquals(View.VISIBLE, activity.noResultsContainer.getVisibility());

        typeAndWait(activity.searchView, "jovem", activity.stationAdapter, 1);
        assertEquals(View.GONE, activity.noResultsContainer.getVisibility());
        View row = row(activity.recyclerView, 0);
        assertEquals("Jovem Pan", ((TextView) row.findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals("São Paulo", ((TextView) row.findViewById(R.id.txt_donde)).getText().toString());

        // Tapping the row must close the screen, broadcast the chosen code under "String_Extra",
        // and leave the shared service on that station. The loop keeps the last matching
        // broadcast.
        row.performClick();
        assertTrue(activity.isFinishing());
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("Activity.Seleccionar.Emisora".equals(i.getAction())) sent = i;
        }
        assertEquals("2", sent.getStringExtra("String_Extra"));
        assertEquals("2", service.currentStation.code);
    }

    @Test
    public void alarmSearchListsFavoritesFirstAndStoresThePick() throws Exception {
        // The third station is made a favorite before the alarm screen is built.
        FavoritesManager.getInstance().favorites.add(stations.get(2));
        FavoritesManager.getInstance().visibleStations.addAll(stations);
        ActivityBuscadorDespertador activity = Robolectric.buildActivity(ActivityBuscadorDespertador.class).setup().get();

        // 4 rows: the favorite is listed first under "Favoritas" and then appears again among the
        // three visible stations.
        assertEquals(4, activity.adapter.getItemCount());
        View first = row(activity.recyclerView, 0);
        assertEquals("Band FM", ((TextView) first.findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals("Favoritas", ((TextView) first.findViewById(R.id.txt_donde)).getText().toString());

        // "gaucha" without accent or capitals matches only station 1.
        typeAndWait(activity.searchView, "gaucha", activity.adapter, 1);
        row(activity.recyclerView, 0).performClick();

        assertTrue(activity.isFinishing());
        // A fresh settings instance reads back the pick, rather than the instance the screen used.
        AppSettings.instance = null;
        assertEquals("1", AppSettings.getInstance().getAlarmEmisora(RuntimeEnvironment.getApplication()).code);
    }
}
