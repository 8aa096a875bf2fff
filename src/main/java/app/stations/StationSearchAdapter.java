package app.stations;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.auth.ThemePalette;
import app.imageloader.ImageLoaderManager;
import listeners.ItemClickListener;
import org.apache.commons.text.WordUtils;
import model.Station;
import model.StationList;

import java.text.Normalizer;
import java.util.Locale;

import brivorio.miradiobr.R;

/**
 * Adapter for the search results list. It keeps the full list in stations and shows
 * filteredStations, which starts as the same object and is replaced only by the filter.
 */
public final class StationSearchAdapter extends ListAdapter<Station, RecyclerView.ViewHolder> implements Filterable {
    public final StationSelectListener listener;
    public final StationList stations;
    public StationList filteredStations;

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it must stay in step with the list last
        // submitted through submitList.
        return this.filteredStations.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on every call, but all of them write into this adapter's
        // filteredStations.
        return new SearchFilter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fila_emisora_busqueda, parent, false);

        // Card tinting runs only on API 21 and above. On older devices the card keeps the colour
        // from its layout.
        if (Build.VERSION.SDK_INT >= 21) {
            ((CardView) inflate_view.findViewById(R.id.card_fila_emisora_busqueda))
                    .setCardBackgroundColor(ThemePalette.getCardColor(parent.getContext().getApplicationContext()));
        }

        return new ResultViewHolder(inflate_view);
    }

    public StationSearchAdapter(StationList stations, StationSelectListener listener) {
        super(new DiffCallback());

        this.listener = listener;
        this.stations = stations;
        this.filteredStations = stations;
        // Submits the full list at once, so results show before any query is typed.
        this.submitList(stations);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResultViewHolder viewHolder = (ResultViewHolder) holder;
        // Obtener el objeto en la posicion específica
        final Station station = filteredStations.get(position);

        // Renderizar la información del objeto con el ViewHolder
        viewHolder.nameView.setText(station.name);
        // Selecting the comment view lets a marquee-style TextView scroll long comments.
        viewHolder.commentView.setText(station.comment);
        viewHolder.commentView.setSelected(true);
        // The location text is passed through the sanitizer with the listed punctuation characters
        // before display.
        viewHolder.whereView.setText(
                WordUtils.capitalize(station.groupName, '.', ',', ' ', '/', '¿', '¡', '-', '(')
        );

        ImageLoaderManager.getInstance(viewHolder.itemView.getContext().getApplicationContext())
                .loadImage(station.getLogoUrl(), viewHolder.logoView, 20);
    }

    public interface StationSelectListener {
        void onStationSelected(final Station station);
    }

    /**
     * Diff callback: rows are the same station when they are the same object.
     */
    public static final class DiffCallback extends DiffUtil.ItemCallback<Station> {
        @Override
        public boolean areItemsTheSame(Station oldItem, Station newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(Station oldItem, Station newItem) {
            return oldItem == newItem;
        }
    }

    /**
     * Filter that matches the query against name, comment and location after stripping accents and
     * lowercasing. For example, "São Paulo" becomes "sao paulo".
     */
    public static final class SearchFilter extends Filter {
        private final StationSearchAdapter adapter;

        public SearchFilter(StationSearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public final FilterResults performFiltering(final CharSequence charSequence) {
            // Normalize the query and convert it to lowercase
            final String inputText = Normalizer.normalize(charSequence.toString(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "")
                    .toLowerCase(Locale.US);

            // The result is kept apart until publishResults hands it to the adapter on the UI thread.
            final StationList results;
            // Reset stations to the original full list if the query is empty
            if (inputText.isEmpty()) {
                // An empty query, including one that is all accents and becomes empty after
                // stripping, restores the original list object rather than a copy.
                results = this.adapter.stations;
            } else {
                // Create a list of filtered stations and search by name, comment or "where" (case-insensitive)
                final StationList filteredList = new StationList();
                // Station order is kept, so results appear in the same order as the full list.
                for (final Station station : this.adapter.stations) {
                    // Normalize each station's name for case-insensitive comparison
                    final String stationName = Normalizer.normalize(station.name, Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "")
                            .toLowerCase(Locale.US);

                    // Add station to filtered list if the query matches name, comment, or where
                    // (comment and "where" are only normalized when the previous field did not match)
                    if (stationName.contains(inputText)
                            || Normalizer.normalize(station.comment, Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    .toLowerCase(Locale.US).contains(inputText)
                            || Normalizer.normalize(station.groupName, Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    .toLowerCase(Locale.US).contains(inputText)) {
                        filteredList.add(station);
                    }
                }
                // The results of the filter
                results = filteredList;
            }

            // Create filter results
            final FilterResults filterResults = new FilterResults();
            filterResults.values = results;
            return filterResults;
        }

        @Override
        public final void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
            // Update the filtered stations list and submit it to the adapter for display
            this.adapter.filteredStations = (StationList) filterResults.values;
            // Submitting the list lets the diff callback work out which rows changed.
            this.adapter.submitList(this.adapter.filteredStations);
        }
    }

    /**
     * Holder for one search result row. Tapping anywhere on the row goes to ItemClickListener with
     * the code 2.
     */
    public final class ResultViewHolder extends RecyclerView.ViewHolder {  // View holder para el RecyclerView, usando las variables del disenio
        public final TextView nameView;
        public final TextView whereView;
        public final ImageView logoView;
        public final TextView commentView;

        public ResultViewHolder(final View itemView) {
            super(itemView);

            // Get items
            this.nameView = itemView.findViewById(R.id.txt_nombre);
            this.whereView = itemView.findViewById(R.id.txt_donde);
            this.logoView = itemView.findViewById(R.id.img_emisora);
            this.commentView = itemView.findViewById(R.id.txt_comentario);

            // Apply theme to the image if needed
            if (ThemePalette.isDarkTheme(itemView.getContext().getApplicationContext())) {
                // Dark themes dim the logo to alpha 180 out of 255, about 70% opacity.
                this.logoView.setImageAlpha(180);
            }

            // Set listener to the entire view
            itemView.setOnClickListener(new ItemClickListener(2, this));
        }
    }
}
