/*
 * Filters the search screen's station adapter with the query text, both as the user types and on
 * submit.
 */
package app.listeners;

import androidx.appcompat.widget.SearchView;

import app.stations.StationSearchAdapter;
import brivorio.miradio.activities.ActivityBuscador;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final ActivityBuscador activity;

    public SearchQueryListener(ActivityBuscador activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String texto) {
        // Each change builds a fresh filter over the activity's current adapter. Returning true
        // marks the change as handled.
        new StationSearchAdapter.SearchFilter(activity.stationAdapter).filter(texto);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String texto) {
        new StationSearchAdapter.SearchFilter(activity.stationAdapter).filter(texto);
        // Same filtering on submit, but returning false lets the SearchView carry out its default
        // submit action.
        return false;
    }
}
