package app.listeners;

import androidx.appcompat.widget.SearchView;

import app.stations.StationSearchAdapter;

import brivorio.miradio.activities.ActivityBuscadorDespertador;

/**
 * Filters the station list of the alarm's search screen as the user types.
 */
public final class SearchTextListener implements SearchView.OnQueryTextListener {
    public final ActivityBuscadorDespertador activity;

    /** Filtra la lista del adaptador con el texto de la búsqueda. */
    @Override
    public final boolean onQueryTextSubmit(String str) {
        StationSearchAdapter adapter = this.activity.adapter;
        // Throws NullPointerException if the adapter is not set yet, before any filtering starts.
        adapter.getClass();
        // A new filter is made on each call, so both callbacks give the same result for the same
        // text.
        new StationSearchAdapter.SearchFilter(adapter).filter(str);
        return false;
    }

    /** Filtra la lista del adaptador con el texto de la búsqueda. */
    @Override
    public final boolean onQueryTextChange(String str) {
        StationSearchAdapter adapter = this.activity.adapter;
        adapter.getClass();
        new StationSearchAdapter.SearchFilter(adapter).filter(str);
        return true;
    }

    public SearchTextListener(ActivityBuscadorDespertador despertador) {
        this.activity = despertador;
    }
}
