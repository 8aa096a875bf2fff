/*
 * Shows the shared favorites list from FavoritesManager as cards in a RecyclerView and lets the
 * user reorder it by dragging. Every count and bind reads that list directly, so it must be
 * changed only together with a notify call on this adapter. Binding fills a card and attaches a
 * favorite-toggle listener and a drag-handle listener. The handle starts a drag through this
 * adapter's ItemTouchHelper, and onItemMove on the holder reorders the list and saves it to a
 * file. A tap on the whole card sends a play broadcast.
 */
package app.stations;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.auth.ThemePalette;
import app.favorites.FavoritesManager;
import app.imageloader.ImageLoaderManager;
import app.settings.AppSettings;
import app.util.FileStore;
import model.Station;
import brivorio.miradio.controles.ImageViewDragAndDrop;
import brivorio.miradiobr.R;
import drag.DragAdapter;
import drag.DragCallback;
import drag.DragViewHolder;

public final class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapter {
    /**
     * DragTouchListener calls startDrag on this one shared helper; as with any ItemTouchHelper, it
     * acts only on a RecyclerView it has been attached to.
     */
    public final ItemTouchHelper dragHelper = new ItemTouchHelper(new DragCallback(this));

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate_view;
        // The application context serves the settings and theme lookups, while inflation uses the
        // parent's own context so the layout keeps the activity theme.
        final Context context = parent.getContext().getApplicationContext();

        // Create card for grid or list mode
        if (AppSettings.getInstance().isGridMode(context)) {
            // Grid and list layouts differ, but both must hold every view id that
            // FavoriteViewHolder looks up, because its constructor calls methods on some of them
            // at once.
            inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_emisora_favorito, parent, false);

            // Set theme color to cards
            if (Build.VERSION.SDK_INT >= 21) {
                ((CardView) inflate_view.findViewById(R.id.card_grid_emisora_favorito)).setCardBackgroundColor(ThemePalette.getCardColor(context));
            }
        } else {
            inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fila_emisora_favorito, parent, false);

            // Set theme color to cards
            if (Build.VERSION.SDK_INT >= 21) {
                ((CardView) inflate_view.findViewById(R.id.card_fila_emisora_favorito)).setCardBackgroundColor(ThemePalette.getCardColor(context));
            }
        }

        return new FavoriteViewHolder(inflate_view);
    }

    @Override
    public int getItemCount() {
        // Reads the live shared list, so its size must match what this adapter was last told
        // through notify calls.
        return FavoritesManager.getInstance().favorites.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Obtener la emisora en la posición específica
        final Station station = FavoritesManager.getInstance().favorites.get(position);
        // The cast holds because onCreateViewHolder only creates FavoriteViewHolder instances.
        final FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        final Context context = viewHolder.itemView.getContext().getApplicationContext();

        // Get references to the views
        final ImageView logoView = viewHolder.logoView;
        final View dragHandleView = viewHolder.dragHandle;
        final ImageView favoriteIcon = viewHolder.favoriteIcon;

        // Renderizar la información de la emisora con el ViewHolder
        viewHolder.nameView.setText(station.name);
        viewHolder.commentView.setText(station.comment);
        // A TextView must be selected before a marquee ellipsis can scroll its long text.
        viewHolder.commentView.setSelected(true);

        // Load station logo in the image view
        ImageLoaderManager.getInstance(context).loadImage(station.getLogoUrl(), logoView, 20);

        // Set right image for favorite button
        if (FavoritesManager.getInstance().favorites.get(position).favorite) {
            // Both branches set the image and the tint, because a recycled view still carries the
            // values of the row it showed before.
            favoriteIcon.setImageResource(R.drawable.ic_vector_card_favorito);
            favoriteIcon.setColorFilter(ThemePalette.getAccentColor(context), PorterDuff.Mode.SRC_ATOP);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_vector_card_favorito_off);
            favoriteIcon.setColorFilter(ThemePalette.getAccentLightColor(context), PorterDuff.Mode.SRC_ATOP);
        }

        // Highlight playing station with different color
        if (FavoritesManager.getInstance().favorites.get(position).highlighted) {
            // Dark themes take the light color variants and light themes the strong ones, while
            // extended themes use accent in place of primary. Only the light, non-extended case
            // gives the name and the comment two different colors, primary dark and primary.
            if (ThemePalette.isDarkTheme(context)) {
                if (ThemePalette.isExtendedTheme(context)) {
                    viewHolder.nameView.setTextColor(ThemePalette.getAccentLightColor(context));
                    viewHolder.commentView.setTextColor(ThemePalette.getAccentLightColor(context));
                } else {
                    viewHolder.nameView.setTextColor(ThemePalette.getPrimaryLightColor(context));
                    viewHolder.commentView.setTextColor(ThemePalette.getPrimaryLightColor(context));
                }
            } else {
                if (ThemePalette.isExtendedTheme(context)) {
                    viewHolder.nameView.setTextColor(ThemePalette.getAccentColor(context));
                    viewHolder.commentView.setTextColor(ThemePalette.getAccentColor(context));
                } else {
                    viewHolder.nameView.setTextColor(ThemePalette.getPrimaryDarkColor(context));
                    viewHolder.commentView.setTextColor(ThemePalette.getPrimaryColor(context));
                }
            }
        } else {
            // The plain colors must be set here too, or a recycled row would keep a highlight
            // color.
            viewHolder.nameView.setTextColor(ThemePalette.getPrimaryTextColor(context));
            viewHolder.commentView.setTextColor(ThemePalette.getSecondaryTextColor(context));
        }

        // Show equalizer animation when station is playing
        final AnimationDrawable animation = (AnimationDrawable) viewHolder.equalizerIcon.getDrawable();

        // The equalizer drawable must be an AnimationDrawable, or the cast above throws
        // ClassCastException. INVISIBLE rather than GONE keeps the icon's space, so rows do not
        // shift when playback moves.
        if (FavoritesManager.getInstance().favorites.get(position).playing) {
            animation.start();
            viewHolder.equalizerIcon.setVisibility(View.VISIBLE);
        } else {
            animation.stop();
            viewHolder.equalizerIcon.setVisibility(View.INVISIBLE);
        }

        // Set listeners to the views
        favoriteIcon.setOnClickListener(new StationTapListener(context, station));
        // New listeners are made on every bind and replace those of the row that used this view
        // before. The favorite listener keeps the station object, while the drag listener keeps
        // the holder and hands it to the helper only when a drag starts.
        dragHandleView.setOnTouchListener(new DragTouchListener(this, viewHolder));
    }

    /**
     * Caches the card's views and also receives the drag callback that moves an item inside the
     * favorites list.
     */
    public static final class FavoriteViewHolder extends RecyclerView.ViewHolder implements DragViewHolder {  // View holder para el RecyclerView, usando las variables del diseño
        public final TextView nameView;
        public final TextView commentView;
        public final ImageView logoView;
        public final ImageView favoriteIcon;
        public final ImageViewDragAndDrop dragHandle;
        public final ImageView equalizerIcon;

        public FavoriteViewHolder(final View view) {
            super(view);
            final Context context = view.getContext().getApplicationContext();

            // Get elements
            this.nameView = view.findViewById(R.id.txtnombre_filaemisora);
            this.commentView = view.findViewById(R.id.txtcomentario_filaemisora);
            this.logoView = view.findViewById(R.id.imgemisora_filaemisora);
            this.favoriteIcon = view.findViewById(R.id.imgfavorito_filaemisora);
            this.dragHandle = view.findViewById(R.id.ic_drag_fila);
            // Runs right after the lookup, so a layout without ic_drag_fila fails here with a
            // NullPointerException.
            this.dragHandle.setColorFilter(ThemePalette.getPrimaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
            this.equalizerIcon = view.findViewById(R.id.img_equalizer);
            this.equalizerIcon.setColorFilter(ThemePalette.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);

            // Apply theme to the image if needed
            if (ThemePalette.isDarkTheme(context)) {
                // Dark themes dim the logo to an alpha of 180 out of 255, about 70 percent.
                this.logoView.setImageAlpha(180);
                this.equalizerIcon.setColorFilter(ThemePalette.isExtendedTheme(context)?
                        ThemePalette.getPrimaryTextColor(context):
                        ThemePalette.getPrimaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
            } else {
                this.equalizerIcon.setColorFilter(ThemePalette.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);
            }

            // Set listener to the entire view
            view.setOnClickListener(new FavoriteBroadcastListener(this, view));
        }

        // Implement DragViewHolder
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // A move onto the same position changes nothing and skips the save.
            if (fromPosition != toPosition) {
                final FavoritesManager manager = FavoritesManager.getInstance();
                final Context context = this.itemView.getContext().getApplicationContext();

                // Remove then insert shifts the stations in between by one: moving from 0 to 2 in
                // [a, b, c, d] gives [b, c, d] after the remove and [b, c, a, d] after the insert,
                // so the target index applies to the list after removal.
                final Station station = manager.favorites.remove(fromPosition);
                manager.favorites.add(toPosition, station);

                // When the manager holds no adapter, only the refresh is skipped; the list change
                // and the save still happen.
                if (manager.favoritesAdapter != null) {
                    manager.favoritesAdapter.notifyItemChanged(fromPosition);
                }

                // Writes the whole reordered list to favoritas.xml on each call with differing
                // positions, so the new order persists.
                FileStore.save(context, manager.favorites, "favoritas.xml");
            }
        }
    }
}
