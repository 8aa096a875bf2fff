package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.stations.StationSearchAdapter;

/**
 * Row tap of the search results (mode 2): hands the station shown in the tapped row to the
 * adapter's listener.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final StationSearchAdapter.ResultViewHolder holder;

    public ItemClickListener(int mode, StationSearchAdapter.ResultViewHolder holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // NO_POSITION means the holder no longer shows a row, so the tap is dropped.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        StationSearchAdapter adapter = (StationSearchAdapter) holder.getBindingAdapter();
        // The position indexes filteredStations, so rows must be bound from that same list.
        adapter.listener.onStationSelected(adapter.filteredStations.get(position));
    }
}
