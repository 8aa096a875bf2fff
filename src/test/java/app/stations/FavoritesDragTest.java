package app.stations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.favorites.FavoritesManager;
import app.util.FileStore;
import drag.DragCallback;
import model.Station;
import model.StationList;

/**
 * The favourites page: a drag step through the item-touch callback moves the station in
 * FavoritesManager's list and saves the new order to favoritas.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDragTest {

    private static Station station(String id) {
        Station s = new Station();
        s.code = id;
        s.name = "Radio " + id;
        s.comment = "Comentario " + id;
        s.webPage = "web-" + id;
        s.imageUrl = "logo-" + id + ".png";
        s.streamUrl = "stream-" + id;
        s.newStreamUrl = "stream-" + id;
        s.favorite = true;
        return s;
    }

    @Test
    public void dragStepMovesFavouriteAndSavesOrder() {
        Context context = RuntimeEnvironment.getApplication();
        FavoritesManager manager = FavoritesManager.getInstance();
        manager.favorites.clear();
        for (String id : new String[]{"A", "B", "C", "D"}) manager.favorites.add(station(id));

        RecyclerView list = new RecyclerView(context);
        StationPageFragment.attach(list, StationPageFragment.PAGE_FAVORITES);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder to = list.findViewHolderForAdapterPosition(3);
        new DragCallback(manager.favoritesAdapter).onMove(list, from, to);

        assertEquals("ACDB", ids(manager.favorites));
        assertEquals("ACDB", ids(FileStore.loadFavoriteStations(context)));
    }

    private static String ids(StationList stations) {
        StringBuilder sb = new StringBuilder();
        for (Station s : stations) sb.append(s.code);
        return sb.toString();
    }
}
