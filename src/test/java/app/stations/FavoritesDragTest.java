/*
 * Builds the favourites page in a RecyclerView of fixed 1080 × 1920 size holding stations A to D,
 * then reorders them in two ways: by calling DragCallback.onMove directly, and by dispatching
 * synthetic touch events. Orders are compared as the station codes joined in list order, and the
 * direct move is also checked against what FileStore loads back from storage.
 */
package app.stations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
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
 * FavoritesManager's list and saves the new order to favoritas.xml; a drag lasts as long as the
 * touch on the row's handle.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDragTest {

    /**
     * Every field gets a value derived from the id, so stations stay distinct after a save and
     * reload.
     */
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

    private static RecyclerView favouritesPage() {
        Context context = RuntimeEnvironment.getApplication();
        FavoritesManager manager = FavoritesManager.getInstance();
        // The manager is a shared instance, so it is emptied before the four stations are added.
        manager.favorites.clear();
        for (String id : new String[]{"A", "B", "C", "D"}) manager.favorites.add(station(id));

        RecyclerView list = new RecyclerView(context);
        StationPageFragment.attach(list, StationPageFragment.PAGE_FAVORITES);
        // The list is not in a window, so measure and layout are done by hand; without them no
        // view holders exist to look up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void dragStepMovesFavouriteAndSavesOrder() {
        Context context = RuntimeEnvironment.getApplication();
        FavoritesManager manager = FavoritesManager.getInstance();
        RecyclerView list = favouritesPage();

        RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder to = list.findViewHolderForAdapterPosition(3);
        // A single step moves B from position 1 to position 3: ABCD becomes ACDB.
        new DragCallback(manager.favoritesAdapter).onMove(list, from, to);

        assertEquals("ACDB", ids(manager.favorites));
        // The order read back from storage must match the one in memory.
        assertEquals("ACDB", ids(FileStore.loadFavoriteStations(context)));
    }

    /** Touches the list at the middle of the given view, dy lower, as the screen would. */
    private static void touch(RecyclerView list, View view, int action, float dy) {
        // Converts the view's centre into list coordinates by adding the left and top offsets of
        // each parent up to the list.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f + dy;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        // The event is dispatched to the list, like a real touch, instead of the handle, so the
        // list's touch handling decides what the gesture does.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // The event goes back to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void aTapOnTheHandleEndsItsDragWhenTheFingerLifts() {
        FavoritesManager manager = FavoritesManager.getInstance();
        RecyclerView list = favouritesPage();
        View handle = ((FavoritesAdapter.FavoriteViewHolder) list.findViewHolderForAdapterPosition(0)).dragHandle;
        // A plain tap, down then up with no move, must leave no drag running.
        touch(list, handle, MotionEvent.ACTION_DOWN, 0);
        touch(list, handle, MotionEvent.ACTION_UP, 0);

        // A later swipe down from the second row's middle, away from any handle, moves nothing.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        touch(list, second, MotionEvent.ACTION_DOWN, 0);
        // The finger moves two row heights below the middle of the second row.
        touch(list, second, MotionEvent.ACTION_MOVE, 2 * second.getHeight());
        touch(list, second, MotionEvent.ACTION_UP, 2 * second.getHeight());
        assertEquals("ABCD", ids(manager.favorites));

        // The same swipe from the handle drags its row.
        touch(list, handle, MotionEvent.ACTION_DOWN, 0);
        touch(list, handle, MotionEvent.ACTION_MOVE, 2 * second.getHeight());
        touch(list, handle, MotionEvent.ACTION_UP, 2 * second.getHeight());
        assertEquals("BACD", ids(manager.favorites));
    }

    /**
     * Joins the station codes in list order, so ABCD means the original order.
     */
    private static String ids(StationList stations) {
        StringBuilder sb = new StringBuilder();
        for (Station s : stations) sb.append(s.code);
        return sb.toString();
    }
}
