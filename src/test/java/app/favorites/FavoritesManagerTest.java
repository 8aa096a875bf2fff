/*
 * Tests FavoritesManager, a singleton that is reset together with AppSettings before each test.
 * Toggling a station in the highlighted list flips its favorite flag and rewrites the favourites
 * file, which is read back through FileStore. A toggle made before the lists hold the station is
 * kept as a pending flag in preferences and applied by syncFavorites. sortFavorites orders
 * favourites by name both in memory and in the saved file.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import app.util.FileStore;
import model.Station;

@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {
    private Context context;
    private FavoritesManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        manager = FavoritesManager.getInstance();
    }

    /**
     * The other fields are fixed non-empty strings, so stations differ only by code and name.
     */
    private static Station station(String id, String name) {
        Station station = new Station();
        station.code = id;
        station.name = name;
        station.comment = "c";
        station.webPage = "w";
        station.imageUrl = "i";
        station.streamUrl = "s";
        station.newStreamUrl = "0";
        return station;
    }

    @Test
    public void togglingAFeaturedStationAddsThenRemovesItAndSavesTheFavouritesFile() {
        manager.highlighted.add(station("a1", "Alfa"));
        manager.highlighted.add(station("b2", "Beta"));

        // Toggling the second entry marks it and saves a file holding just that station; toggling
        // again clears both.
        manager.toggleFavorite(context, manager.highlighted.get(1));
        assertTrue(manager.highlighted.get(1).favorite);
        assertEquals("b2", FileStore.loadFavoriteStations(context).get(0).code);

        manager.toggleFavorite(context, manager.highlighted.get(1));
        assertFalse(manager.highlighted.get(1).favorite);
        assertTrue(FileStore.loadFavoriteStations(context).isEmpty());
    }

    @Test
    public void aFavouriteMarkedBeforeTheListsLoadIsAppliedWhenTheyDo() {
        // With empty lists the station cannot be found, so the toggle sets the "PendienteFavorito"
        // flag instead of adding a favourite.
        manager.toggleFavorite(context, station("b2", "Beta"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PendienteFavorito", false));
        assertTrue(manager.favorites.isEmpty());

        manager.highlighted.add(station("a1", "Alfa"));
        manager.highlighted.add(station("b2", "Beta"));
        // Clearing the settings singleton makes syncFavorites work from settings loaded fresh from
        // preferences.
        AppSettings.instance = null;
        manager.syncFavorites(context);

        assertEquals(1, manager.favorites.size());
        assertTrue(manager.highlighted.getByCode("b2").favorite);
        // The read defaults to true, so this passes only if the flag was written back as false,
        // not removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PendienteFavorito", true));
    }

    @Test
    public void sortingOrdersFavouritesByName() {
        manager.highlighted.add(station("z9", "Zeta"));
        manager.highlighted.add(station("a1", "Alfa"));
        // Zeta is marked first and Alfa second, so after sorting Alfa leads both the list and the
        // saved file.
        manager.toggleFavorite(context, manager.highlighted.get(0));
        manager.toggleFavorite(context, manager.highlighted.get(1));

        manager.sortFavorites(context);

        assertEquals("Alfa", manager.favorites.get(0).name);
        assertEquals("a1", FileStore.loadFavoriteStations(context).get(0).code);
    }
}
