/*
 * Toggles one station's favorite state through FavoritesManager on each click; the station and the
 * context are captured when the row is bound.
 */
package app.stations;

import android.content.Context;
import android.view.View;

import app.favorites.FavoritesManager;
import model.Station;

public final class StationPlayListener implements View.OnClickListener {
    public final Station station;
    public final Context context;

    public StationPlayListener(final Context context, final Station station) {
        this.station = station;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        FavoritesManager.getInstance().toggleFavorite(this.context, this.station);
    }
}
