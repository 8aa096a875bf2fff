package app.stations;

import android.content.Context;
import android.view.View;

import app.favorites.FavoritesManager;
import model.StationSection;

/**
 * History row listener that toggles the favourite state of the wrapped station and refreshes its
 * row.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final LocalesAdapter owner;
    public final StationSection station;
    public final Context context;
    public final int position;

    public HistoryClickListener(LocalesAdapter owner, StationSection station, Context context, int position) {
        this.owner = owner;
        this.station = station;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FavoritesManager.getInstance().toggleFavorite(this.context, this.station.station);
        // Refreshes the row's current position: the adapter reads the live sections list, and
        // rows may have moved since this row was bound.
        this.owner.notifyItemChanged(FavoritesManager.getInstance().sections.indexOf(this.station));
    }
}
