package app.listeners;

import androidx.appcompat.widget.SearchView;

import brivorio.miradio.activities.ActivityBuscador;

/**
 * Both query callbacks filter the station list, so the results follow each keystroke as well as
 * submission.
 */
public final class SearchQueryListener implements SearchView.m_2 {

    public final ActivityBuscador activity;

    public SearchQueryListener(ActivityBuscador activity) {
        this.activity = activity;
    }

    @Override
    public final void b(String texto) {
        // A new filter object is made per call; an empty string goes to the filter unchanged.
        activity.stationAdapter.new SearchFilter().filter(texto);
    }

    @Override
    public final void a(String texto) {
        activity.stationAdapter.new SearchFilter().filter(texto);
    }
}
