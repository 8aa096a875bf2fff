/*
 * Shows the shared highlighted station list from FavoritesManager as cards in a RecyclerView, in
 * grid or list layout as the settings choose. Counts and binds read that list directly, so any
 * change to it needs a matching notify call. Each bind fills name, comment and logo, picks the
 * favorite icon, text colors and equalizer state from the station's flags, and attaches a listener
 * that toggles the favorite; a tap on the whole card sends a play broadcast for that station.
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

import app.auth.ThemePalette;
import app.favorites.FavoritesManager;
import app.imageloader.ImageLoaderManager;
import app.settings.AppSettings;
import model.Station;

import brivorio.miradiobr.R;

public final class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate_view;
        // The application context serves the settings and theme lookups, while inflation uses the
        // parent's context so the layout keeps the activity theme.
        final Context context = parent.getContext().getApplicationContext();

        // Create card for grid or list mode
        if (AppSettings.getInstance().isGridMode(context)) {
            // Both layouts must provide every id that StationViewHolder looks up; the card id
            // differs per layout, so the cast and tint step use the one that matches.
            inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_emisora, parent, false);

            // Set theme color to cards
            if (Build.VERSION.SDK_INT >= 21) {
                ((CardView) inflate_view.findViewById(R.id.card_grid_emisora)).setCardBackgroundColor(ThemePalette.getCardColor(context));
            }
        } else {
            inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fila_emisora, parent, false);

            // Set theme color to cards
            if (Build.VERSION.SDK_INT >= 21) {
                ((CardView) inflate_view.findViewById(R.id.card_fila_emisora)).setCardBackgroundColor(ThemePalette.getCardColor(context));
            }
        }

        return new StationViewHolder(inflate_view);
    }

    @Override
    public int getItemCount() {
        // Size of the live shared list; this adapter must be notified whenever that list changes.
        return FavoritesManager.getInstance().highlighted.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Obtener la emisora en la posición específica
        final Station station = FavoritesManager.getInstance().highlighted.get(position);
        // The cast holds because onCreateViewHolder only returns StationViewHolder instances.
        final StationViewHolder viewHolder = (StationViewHolder) holder;
        final Context context = viewHolder.itemView.getContext().getApplicationContext();

        // Renderizar la información de la emisora con el ViewHolder
        viewHolder.nameView.setText(station.name);
        viewHolder.commentView.setText(station.comment);
        // A TextView must be selected before a marquee ellipsis can scroll its long text.
        viewHolder.commentView.setSelected(true);

        // Load station logo in the image view
        ImageLoaderManager.getInstance(context).loadImage(station.getLogoUrl(), viewHolder.logoView, 20);

        // Set right image for favorite button
        if (FavoritesManager.getInstance().highlighted.get(position).favorite) {
            // Both branches set the icon and the tint, since a recycled view still carries the
            // previous row's values.
            viewHolder.favoriteIcon.setImageResource(R.drawable.ic_vector_card_favorito);
            viewHolder.favoriteIcon.setColorFilter(ThemePalette.getAccentColor(context), PorterDuff.Mode.SRC_ATOP);
        } else {
            viewHolder.favoriteIcon.setImageResource(R.drawable.ic_vector_card_favorito_off);
            viewHolder.favoriteIcon.setColorFilter(ThemePalette.getAccentLightColor(context), PorterDuff.Mode.SRC_ATOP);
        }

        // Marcar la emisora reproduciéndose con color diferente
        if (FavoritesManager.getInstance().highlighted.get(position).highlighted) {
            // Dark themes take the light color variants and light themes the strong ones, while
            // extended themes use accent in place of primary; only the light, non-extended case
            // gives the name and the comment different colors.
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
            // Resetting the plain colors keeps a recycled view from showing a stale highlight.
            viewHolder.nameView.setTextColor(ThemePalette.getPrimaryTextColor(context));
            viewHolder.commentView.setTextColor(ThemePalette.getSecondaryTextColor(context));
        }

        // Show equalizer animation when station is playing
        final AnimationDrawable animation = (AnimationDrawable) viewHolder.equalizerIcon.getDrawable();

        if (FavoritesManager.getInstance().highlighted.get(position).playing) {
            // The equalizer image must be an AnimationDrawable, or the cast above throws. Stopping
            // it in the other branch keeps the animation from running on a row whose station is
            // not playing, and INVISIBLE keeps the icon's space.
            animation.start();
            viewHolder.equalizerIcon.setVisibility(View.VISIBLE);
        } else {
            animation.stop();
            viewHolder.equalizerIcon.setVisibility(View.INVISIBLE);
        }

        // Set listeners to favorite button
        viewHolder.favoriteIcon.setOnClickListener(new StationPlayListener(context, station));
    }

    /**
     * Caches the card's views; unlike the favorites holder, it has no drag handle and no move
     * callback.
     */
    public static final class StationViewHolder extends RecyclerView.ViewHolder {  // View holder para el RecyclerView, usando las variables del diseño
        public final TextView nameView;
        public final TextView commentView;
        public final ImageView logoView;
        public final ImageView favoriteIcon;
        public final ImageView equalizerIcon;

        public StationViewHolder(final View view) {
            super(view);
            final Context context = view.getContext().getApplicationContext();

            // Get elements
            this.nameView = view.findViewById(R.id.txtnombre_filaemisora);
            this.commentView = view.findViewById(R.id.txtcomentario_filaemisora);
            this.logoView = view.findViewById(R.id.imgemisora_filaemisora);
            this.favoriteIcon = view.findViewById(R.id.imgfavorito_filaemisora);
            this.equalizerIcon = view.findViewById(R.id.img_equalizer);

            // Apply theme to the image if needed
            if (ThemePalette.isDarkTheme(context)) {
                // Dark themes dim the logo to an alpha of 180 out of 255, about 70 percent, and
                // tint the equalizer by theme variant.
                this.logoView.setImageAlpha(180);
                this.equalizerIcon.setColorFilter(ThemePalette.isExtendedTheme(context)?
                        ThemePalette.getPrimaryTextColor(context):
                        ThemePalette.getPrimaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
            } else {
                this.equalizerIcon.setColorFilter(ThemePalette.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);
            }

            // Set listener to the entire view
            view.setOnClickListener(new PlayBroadcastListener(this, view));
        }
    }
}
