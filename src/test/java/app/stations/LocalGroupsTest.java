/*
 * Fills FavoritesManager with one highlighted station and three groups, attaches the local groups
 * page to a RecyclerView, opens two groups by tapping their headers, then taps a station's star.
 * Rows are looked up by adapter position, so the expected positions depend on which groups are
 * open at that moment.
 */
package app.stations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradiobr.R;
import model.Station;
import model.StationGroup;

/** The local groups page: groups open as a header is tapped, and a row's star marks its station. */
@RunWith(RobolectricTestRunner.class)
public class LocalGroupsTest {

    /**
     * Builds a group whose stations get codes, names and addresses derived from the given codes.
     */
    private static StationGroup group(String name, String... codes) {
        StationGroup group = new StationGroup();
        group.name = name;
        group.imageUrl = "logo-" + name;
        for (String code : codes) {
            Station s = new Station();
            s.code = code;
            s.name = "Radio " + code;
            s.comment = "";
            s.webPage = "";
            s.imageUrl = "logo-" + code;
            s.streamUrl = "stream-" + code;
            s.newStreamUrl = "";
            group.stations.add(s);
        }
        return group;
    }

    /**
     * Measure and layout run again before each lookup because taps change the adapter's rows, and
     * holders only exist after layout.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theStarRefreshesTheTappedRowAfterAGroupAboveItOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so favourites and settings from earlier tests do not change
        // the page.
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        FavoritesManager manager = FavoritesManager.getInstance();
        // The group here is only a quick way to build the highlighted station h1.
        manager.highlighted.add(group("", "h1").stations.get(0));
        ArrayList<StationGroup> groups = new ArrayList<>();
        // A group the station file lists without stations stays first.
        groups.add(group("Vazio"));
        groups.add(group("Norte", "n1", "n2"));
        groups.add(group("Sul", "s1", "s2"));
        manager.setGroups(groups);
        RecyclerView list = new RecyclerView(context);
        StationPageFragment.attach(list, StationPageFragment.PAGE_LOCALES);

        // Headers start at 0 Vazio, 1 Norte, 2 Sul; opening Sul puts s1 at 3, then opening Norte
        // above it inserts n1 and n2 and pushes s1 to 5.
        row(list, 2).itemView.performClick();
        row(list, 1).itemView.performClick();
        LocalesAdapter.StationViewHolder s1 = (LocalesAdapter.StationViewHolder) row(list, 5);
        assertEquals("Radio s1", s1.nameView.getText().toString());

        s1.favoriteView.performClick();
        // After the star tap the row is fetched again, so the check reads the rebound holder and
        // not the old one.
        s1 = (LocalesAdapter.StationViewHolder) row(list, 5);
        // getCreatedFromResId names the resource the star's drawable was loaded from.
        assertEquals(R.drawable.ic_vector_card_favorito, shadowOf(s1.favoriteView.getDrawable()).getCreatedFromResId());
    }
}
