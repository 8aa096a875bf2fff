package app.stations;

import android.content.Context;
import android.view.View;

import app.favorites.FavoritesManager;
import model.StationSection;

/**
 * History row listener that toggles the favourite state of the wrapped station and refreshes its
 * row.
 */
public final class SectionFavoriteToggleListener implements View.OnClickListener {
    public final LocalesAdapter owner;
    public final StationSection section;
    public final Context context;
    public final int position;

    public SectionFavoriteToggleListener(LocalesAdapter owner, StationSection section, Context context, int position) {
        this.owner = owner;
        this.section = section;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The toggle runs first, so the refreshed row already shows the new favourite state.
        FavoritesManager.getInstance().toggleFavorite(this.context, this.section.station);
        // Refreshes the row's current position: the adapter reads the live sections list, and
        // rows may have moved since this row was bound.
        this.owner.notifyItemChanged(FavoritesManager.getInstance().sections.indexOf(this.section));
    }
}
