/*
 * Captures a station and a context at bind time and, on every click, asks FavoritesManager to
 * toggle that station's favorite state.
 */
package app.stations;

import android.content.Context;
import android.view.View;

import app.favorites.FavoritesManager;
import model.Station;

public final class StationTapListener implements View.OnClickListener {
    public final Station station;
    public final Context context;

    public StationTapListener(final Context context, final Station station) {
        this.station = station;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        FavoritesManager.getInstance().toggleFavorite(this.context, this.station);
    }
}
