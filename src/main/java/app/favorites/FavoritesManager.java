/*
 * Holds the app's station lists in memory (highlighted stations, grouped stations, favorites and a
 * flattened visible list) and keeps their RecyclerView adapters in step when a station's playing,
 * selected or favorite state changes. One shared instance from getInstance holds this state.
 * Favorite changes are written to the favorites file through FileStore and announced by broadcasts
 * limited to the app's own package. While no highlighted stations are loaded, a favorite toggle is
 * only stored in preferences as pending, and syncFavorites applies it later and points favorites
 * at the loaded station objects. Station refreshes run as tasks on a single-thread executor.
 */
package app.favorites;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stations.FavoritesAdapter;
import app.stations.LocalesAdapter;
import app.stations.StationListAdapter;

import app.settings.AppSettings;

import model.Station;
import model.StationGroup;
import model.StationList;
import model.StationSection;

import app.util.FileStore;
import app.analytics.Analytics;
import support.AppConfig;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class FavoritesManager
{
    public Future<Boolean> favoritesLoadTask;
    /**
     * Handles to work submitted to the executor; refreshStations uses updateTask to cancel a
     * running update before it submits a new one.
     */
    public Future<Boolean> loadTask;
    public Future<Boolean> updateTask;
    public Future<Boolean> streamUrlTask;

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * other instances can still be made directly.
     */
    public static FavoritesManager instance;
    /**
     * Having only one worker thread means submitted tasks run one at a time, in the order they
     * were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final StationList favorites = new StationList();
    public final StationList highlighted = new StationList();
    /**
     * Not final because setGroups replaces the whole list with a newly built one rather than
     * refilling it.
     */
    public ArrayList<StationSection> sections;
    public StationListAdapter highlightedAdapter;
    public FavoritesAdapter favoritesAdapter;
    public LocalesAdapter localesAdapter;
    public GridLayoutManager highlightedGridLayoutManager;
    public LinearLayoutManager highlightedListLayoutManager;

    /**
     * attachToRecycler sets only the field that matches the current mode, so the other field keeps
     * whatever it held before.
     */
    public GridLayoutManager favoritesGridLayout;
    public LinearLayoutManager favoritesLinearLayout;

    public GridLayoutManager localesGridLayout;
    public LinearLayoutManager localesLinearLayout;

    public final ArrayList<StationGroup> groups;
    public final StationList visibleStations;
    /**
     * When true, toggleFavorite returns at once and changes nothing.
     */
    public boolean locked = false;

    /**
     * When set, refreshStations shows the "updating" dialog through a broadcast instead of
     * starting another update.
     */
    public static boolean updatingStations = false;
    public static boolean stationsLoaded = false;

    public static FavoritesManager getInstance()
    {
        if (FavoritesManager.instance == null)
        {
            FavoritesManager.instance = new FavoritesManager();
        }

        return FavoritesManager.instance;
    }

    public FavoritesManager()
    {
        this.sections = new ArrayList<>();
        this.groups = new ArrayList<>();
        this.visibleStations = new StationList();
    }

    // Reorders the characters and then maps each one through a fixed substitution table
    public static String unscrambleText(String text)
    {
        // Characters at odd indices go into tail in order, and characters at even indices are
        // pushed onto the front of head. For "abcde" this gives tail "bd", then "e" (the last
        // character when the length is odd), and head "ca", so the reordered text is "bdeca".
        StringBuilder tail = new StringBuilder();
        StringBuilder head = new StringBuilder();

        for (int i = 0; i <= text.length() - 1; i += 2)
        {
            if (i == text.length() - 1)
            {
                tail.append(text.substring(text.length() - 1));
            }
            else
            {
                tail.append(text, i + 1, i + 2);
                head.insert(0, text.charAt(i));
            }
        }

        String reordered = tail + head.toString();
        StringBuilder result = new StringBuilder();

        // Each character is replaced on its own, so the result has the same length as the
        // reordered text.
        for (int i = 0; i <= reordered.length() - 1; i++)
        {
            String character = reordered.substring(i, i + 1);
            String mapped;

            switch (character)
            {
                case ".": mapped = "c"; break;
                case "/": mapped = "a"; break;
                case "0": mapped = "9"; break;
                case "1": mapped = "8"; break;
                case "2": mapped = "7"; break;
                case "3": mapped = "6"; break;
                case "4": mapped = "5"; break;
                case "5": mapped = "4"; break;
                case "6": mapped = "3"; break;
                case "7": mapped = "2"; break;
                case "8": mapped = "1"; break;
                case "9": mapped = "0"; break;
                case ":": mapped = "b"; break;
                case "a": mapped = "/"; break;
                case "b": mapped = ":"; break;
                case "c": mapped = "."; break;
                case "d": mapped = "z"; break;
                case "e": mapped = "y"; break;
                case "f": mapped = "x"; break;
                case "g": mapped = "w"; break;
                case "h": mapped = "v"; break;
                case "i": mapped = "u"; break;
                case "j": mapped = "t"; break;
                case "k": mapped = "s"; break;
                case "l": mapped = "r"; break;
                case "m": mapped = "q"; break;
                case "n": mapped = "p"; break;
                case "o": mapped = "o"; break;
                case "p": mapped = "n"; break;
                case "q": mapped = "m"; break;
                case "r": mapped = "l"; break;
                case "s": mapped = "k"; break;
                case "t": mapped = "j"; break;
                case "u": mapped = "i"; break;
                case "v": mapped = "h"; break;
                case "w": mapped = "g"; break;
                case "x": mapped = "f"; break;
                case "y": mapped = "e"; break;
                case "z": mapped = "d"; break;
                // Characters the table does not list, such as capitals, pass through unchanged.
                default: mapped = character; break;
            }

            result.append(mapped);
        }

        return result.toString();
    }

    // Whether the item at the given position lies in the last grid row
    public static boolean isInLastRow(int position, int itemCount, Context context)
    {
        int columns = FavoritesManager.getColumnCount(context);

        // Rounds itemCount up to the next multiple of the column count. With 3 columns, 7 items
        // become 9, and positions 6 to 8 count as the last row because position + 1 must exceed 9
        // - 3. The column count is always 3 or 6, so the loop ends.
        while (itemCount % columns != 0)
        {
            itemCount++;
        }

        return position + 1 > itemCount - FavoritesManager.getColumnCount(context);
    }

    /**
     * An empty list gives a zero-length change notice and still writes the file.
     */
    public final void sortFavorites(Context context)
    {
        // Sorts in place with StationNameComparator, then reports every row as changed because any
        // of them may have moved.
        Collections.sort(this.favorites, new StationNameComparator());

        int itemCount = this.favorites.size();

        if (this.favoritesAdapter != null)
        {
            this.favoritesAdapter.notifyItemRangeChanged(0, itemCount, null);
        }

        FileStore.save(context, this.favorites, "favoritas.xml");
    }

    /**
     * A null station is ignored. Otherwise the playing flag is set on the copy in highlighted, in
     * favorites and in the first group that holds the code, and each matching adapter row is
     * refreshed.
     */
    public final void setPlaying(Station station, Boolean value)
    {
        if (station != null)
        {
            int index, position;

            if (this.highlighted.containsCode(station.code))
            {
                this.highlighted.getByCode(station.code).playing = value;
                position = this.highlighted.indexOfCode(station.code);

                if (this.highlightedAdapter != null)
                {
                    this.highlightedAdapter.notifyItemChanged(position);
                }
            }

            if (this.favorites.containsCode(station.code))
            {
                this.favorites.getByCode(station.code).playing = value;
                position = this.favorites.indexOfCode(station.code);

                if (this.favoritesAdapter != null)
                {
                    this.favoritesAdapter.notifyItemChanged(position);
                }
            }

            for (int i = 0; i < this.groups.size(); i++)
            {
                if (this.groups.get(i).stations.containsCode(station.code))
                {
                    this.groups.get(i).stations.getByCode(this.groups.get(i).stations.getByCode(station.code).code).playing = value;
                    index = this.groups.get(i).stations.indexOfCode(station.code);
                    // The locales adapter position is the index within the group plus one plus the
                    // group's index. For example, station 4 of group 2 gives row 7.
                    position = index + 1 + i;

                    if (this.localesAdapter != null)
                    {
                        this.localesAdapter.notifyItemChanged(position);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Unlike setPlaying, this method has no null check, so station must not be null. The
     * first matching group ends the group search.
     */
    public final void updateStationState(Station station, Boolean state)
    {
        int index;
        int position;

        // Selection is updated in the same three places, in the same order, as setPlaying.
        if (this.highlighted.containsCode(station.code))
        {
            this.highlighted.getByCode(station.code).selected = state;

            position = this.highlighted.indexOfCode(station.code);

            if (this.highlightedAdapter != null)
            {
                this.highlightedAdapter.notifyItemChanged(position);
            }
        }

        if (this.favorites.containsCode(station.code))
        {
            this.favorites.getByCode(station.code).selected = state;

            position = this.favorites.indexOfCode(station.code);

            if (this.favoritesAdapter != null)
            {
                this.favoritesAdapter.notifyItemChanged(position);
            }
        }

        for (int i = 0; i < this.groups.size(); i++)
        {
            if (this.groups.get(i).stations.containsCode(station.code))
            {
                this.groups.get(i).stations.getByCode(this.groups.get(i).stations.getByCode(station.code).code).selected = state;
                index = this.groups.get(i).stations.indexOfCode(station.code);

                // Uses the same position rule as setPlaying, so both methods refresh the same
                // locales row for a station.
                position = index + 1 + i;

                if (this.localesAdapter != null)
                {
                    this.localesAdapter.notifyItemChanged(position);
                }

                break;
            }
        }
    }

    public final void attachToRecycler(RecyclerView view)
    {
        LinearLayoutManager layout;

        // Takes the application context so the layout managers and adapter do not keep a reference
        // to the view's context.
        Context context = view.getContext().getApplicationContext();

        // Grid mode uses one column count per orientation, taken from getColumnCount. List mode
        // uses a vertical, non-reversed LinearLayoutManager.
        if (AppSettings.getInstance().isGridMode(context))
        {
            layout = new GridLayoutManager(context, FavoritesManager.getColumnCount(context));
            this.favoritesGridLayout = (GridLayoutManager) layout;
        }
        else
        {
            layout = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            this.favoritesLinearLayout = layout;
        }

        view.setLayoutManager(layout);

        // The adapter is created once and shared by every RecyclerView attached later, so its drag
        // helper is attached to each new view.
        if (this.favoritesAdapter == null)
        {
            this.favoritesAdapter = new FavoritesAdapter();
        }

        this.favoritesAdapter.dragHelper.attachToRecyclerView(view);
        view.setAdapter(this.favoritesAdapter);
    }

    public static int getColumnCount(Context context)
    {
        int columns;

        // Any orientation other than portrait, including landscape and undefined, gives 6 columns.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            columns = 3;
        }
        else
        {
            columns = 6;
        }

        return columns;
    }

    /**
     * Rebuilds visibleStations in this order: highlighted stations first, then every non-internet
     * group in group order, then the internet group's stations.
     */
    public final void rebuildVisibleList()
    {
        this.visibleStations.clear();

        StationList locales = new StationList();
        StationList internet = new StationList();
        StationList all = new StationList();

        for (StationGroup group : this.groups)
        {
            // NFD splits accented letters into a base letter and a combining mark, the regex
            // removes the non-ASCII marks, and uppercasing makes the test ignore case, so
            // "Internet" and accented spellings of it all match.
            String name = Normalizer.normalize(group.name, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.US);

            if (name.equals("INTERNET"))
            {
                internet.addAll(group.stations);
            }
            else
            {
                locales.addAll(group.stations);
            }
        }

        all.addAll(this.highlighted);
        all.addAll(locales);
        all.addAll(internet);

        this.visibleStations.addAll(all);
    }

    public final boolean hasHighlighted()
    {
        return this.highlighted.size() > 0;
    }

    public final void refreshStations(Context context)
    {
        // The intent carries the app flavor and is limited to this package, so only the app's own
        // receivers get it.
        if (updatingStations)
        {
            context.sendBroadcast(new Intent("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras")
                    .setPackage(context.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));
        }
        else
        {
            // cancel(true) may interrupt a running update, so at most one update task is queued or
            // running at a time.
            if (this.updateTask != null)
            {
                this.updateTask.cancel(true);
            }

            this.updateTask = this.executor.submit(new StationUpdateTask(this, context));
        }
    }

    public final void setGroups(ArrayList<StationGroup> groups)
    {
        // Clearing sections empties the old list object, so any code still holding it sees no
        // entries; the rebuilt list replaces it below.
        this.groups.clear();
        this.sections.clear();

        this.groups.addAll(groups);

        ArrayList<StationSection> sections = new ArrayList<>();

        for (StationGroup group : groups)
        {
            // Each section gets the group name and the decoded image address; each station becomes
            // a child section in the group's order.
            StationSection section = new StationSection(group.name, getInstance().unscrambleText(group.imageUrl));

            for (Station station : group.stations)
            {
                section.children.add(new StationSection(station));
            }

            sections.add(section);
        }

        this.sections = sections;
    }

    // Applies a pending favorite change, then links each favorite to the loaded station object
    // and drops favorites that no longer exist in any list
    public final void syncFavorites(Context context)
    {
        // pendingFavorite is a nullable Boolean: null means it has not been read yet, so it is
        // loaded once from preferences, with false as the default.
        if (AppSettings.getInstance().pendingFavorite == null)
        {
            AppSettings.getInstance().pendingFavorite = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PendienteFavorito", false);
        }

        // Applies the station saved by toggleFavorite: it is removed if it is listed but no longer
        // marked favorite, and added if it is marked favorite but not listed. The flag is then
        // cleared both in memory and in preferences, so the change is applied only once.
        if (AppSettings.getInstance().pendingFavorite)
        {
            Station station = AppSettings.getInstance().getEmisora(context);

            if (station != null)
            {
                if (this.favorites.containsCode(station.code))
                {
                    if (!station.favorite)
                    {
                        this.favorites.removeByCode(station.code);
                    }
                }
                else
                {
                    if (station.favorite)
                    {
                        this.favorites.add(station);
                    }
                }
            }

            AppSettings.getInstance().pendingFavorite = false;

            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PendienteFavorito", false).apply();
        }

        // The loop walks a copy, because the body removes and re-adds entries in this.favorites,
        // and changing a list while iterating over it directly would fail.
        StationList favorites = new StationList();

        favorites.addAll(this.favorites);

        for (Station favorite : favorites)
        {
            if (!this.highlighted.containsCode(favorite.code))
            {
                boolean found = false;

                // Only the first group holding the code is used; its station object is marked
                // favorite and takes the place of the stored favorite, so later state changes
                // reach the same object the adapters show.
                top: for (StationGroup group : this.groups)
                {
                    if (group.stations.containsCode(favorite.code))
                    {
                        found = true;

                        group.stations.getByCode(favorite.code).favorite = true;

                        this.favorites.removeByCode(favorite.code);
                        this.favorites.add(group.stations.getByCode(favorite.code));

                        break top;
                    }
                }

                // Favorites are dropped only once highlighted stations exist. With nothing
                // highlighted, the station data is treated as not yet loaded, and unmatched
                // favorites are kept.
                if (this.hasHighlighted())
                {
                    if (!found)
                    {
                        this.favorites.removeByCode(favorite.code);
                    }
                }
            }
            else
            {
                this.highlighted.getByCode(favorite.code).favorite = true;

                this.favorites.removeByCode(favorite.code);
                this.favorites.add(this.highlighted.getByCode(favorite.code));
            }
        }

        // Nothing is written when the list was empty before the pass.
        if (favorites.size() > 0)
        {
            FileStore.save(context, this.favorites, "favoritas.xml");
        }
    }

    public final void toggleFavorite(Context context, Station station)
    {
        if (this.locked)
        {
            return;
        }

        // The flag is flipped on the object passed in before any list is touched, and the service
        // broadcast carries the station code and the new value.
        boolean favorite = !station.favorite;
        station.favorite = favorite;

        context.sendBroadcast(new Intent("Servicio.Marcar.Emisora.Favorita").setPackage(context.getPackageName())
                .putExtra("String_Extra", station.code).putExtra("Boolean_Extra", favorite).putExtra("App_Flavor", AppConfig.getFlavor()));

        // Analytics logs only the change to favorite, not its removal.
        if (station.favorite)
        {
            Bundle favoriteBundle = new Bundle();

            favoriteBundle.putString("Emisora", station.name);

            Analytics.getInstance(context).logEvent(favoriteBundle, "EsFavorita");
        }

        int position;

        // The lists are edited directly only when highlighted stations exist; otherwise the change
        // is saved as pending and applied by syncFavorites.
        if (this.hasHighlighted())
        {
            // Whether the station is added or removed depends on whether it is in favorites, not
            // on the new flag. The position is read before removal and after insertion, so the
            // adapter gets the right row.
            if (this.favorites.containsCode(station.code))
            {
                position = this.favorites.indexOfCode(station.code);
                this.favorites.removeByCode(station.code);

                if (this.favoritesAdapter != null)
                {
                    this.favoritesAdapter.notifyItemRangeRemoved(position, 1);
                }
            }
            else
            {
                this.favorites.add(station);

                position = this.favorites.indexOfCode(station.code);

                if (this.favoritesAdapter != null)
                {
                    this.favoritesAdapter.notifyItemRangeInserted(position, 1);
                }
            }

            // The favorite flag is mirrored onto the station's copy in highlighted, or in the
            // first group holding it, using the same locales position rule as setPlaying.
            if (!this.highlighted.containsCode(station.code))
            {
                String stationId = station.code;

                for (int i = 0; i < this.groups.size(); i++)
                {
                    if (this.groups.get(i).stations.containsCode(stationId))
                    {
                        this.groups.get(i).stations.getByCode(this.groups.get(i).stations.getByCode(stationId).code).favorite = favorite;

                        position = this.groups.get(i).stations.indexOfCode(stationId);
                        position = i + 1 + position;

                        if (this.localesAdapter != null)
                        {
                            this.localesAdapter.notifyItemChanged(position);
                        }

                        break;
                    }
                }
            }
            else
            {
                this.highlighted.getByCode(station.code).favorite = favorite;

                position = this.highlighted.indexOfCode(station.code);

                if (this.highlightedAdapter != null)
                {
                    this.highlightedAdapter.notifyItemChanged(position);
                }
            }

            FileStore.save(context, this.favorites, "favoritas.xml");

            context.sendBroadcast(new Intent("Activity.Marca.Favorito").setPackage(context.getPackageName())
                    .putExtra("App_Flavor", AppConfig.getFlavor()));
        }
        else
        {
            // Persisting the flag and the station lets the change outlive a process restart until
            // syncFavorites runs.
            AppSettings.getInstance().pendingFavorite = true;

            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PendienteFavorito", true).apply();
            AppSettings.getInstance().setEmisora(context, station);
        }

        // Sent on every call that gets past the lock, whether the change was applied or only
        // deferred.
        context.sendBroadcast(new Intent("Servicio.Actualizar.Notificacion").setPackage(context.getPackageName())
                .putExtra("String_Extra", "Notificacion.Origen.Marcar.Favorito").putExtra("App_Flavor", AppConfig.getFlavor()));
    }

    // Removes the stored station lists when running under a different package
    public static boolean deleteOldCacheFiles(Context context)
    {
        boolean deleted;

        // The package name is lowercased before the prefix test. Only packages outside that prefix
        // get the deletion, and the method returns true for them even when the files were missing
        // or not deleted.
        if (!context.getPackageName().toLowerCase(Locale.US).startsWith("exampledevs.miradio"))
        {
            deleted = true;

            try
            {
                // Each of the three files under the Emisoras folder is checked and deleted on its
                // own, and a failure is logged without stopping the others.
                File highlightedFile = new File(context.getFilesDir() + "/Emisoras/destacadas.xml");

                if (highlightedFile.exists())
                {
                    try
                    {
                        highlightedFile.delete();
                    }
                    catch (Exception e)
                    {
                        Analytics.getInstance(context).logException(e);
                    }
                }

                File favoritesFile = new File(context.getFilesDir() + "/Emisoras/favoritas.xml");

                if (favoritesFile.exists())
                {
                    try
                    {
                        favoritesFile.delete();
                    }
                    catch (Exception e)
                    {
                        Analytics.getInstance(context).logException(e);
                    }
                }

                File localesFile = new File(context.getFilesDir() + "/Emisoras/locales.xml");

                if (localesFile.exists())
                {
                    try
                    {
                        localesFile.delete();
                    }
                    catch (Exception e)
                    {
                        Analytics.getInstance(context).logException(e);
                    }
                }
            }
            catch (Exception e)
            {
                Analytics.getInstance(context).logException(e);
            }
        }
        else
        {
            deleted = false;
        }

        return deleted;
    }
}
