/*
 * Renders the shared `sections` list of the FavoritesManager singleton in a RecyclerView, where
 * each entry is either a group header or a station row. The item count and each view type are read
 * from that list on every call, so any change to it needs a matching adapter notification.
 * onCreateViewHolder inflates a grid or row card depending on AppSettings grid mode and tints its
 * background. onBindViewHolder fills the holder with logo, text, theme colours and the equalizer
 * state. Clicks go to separate listeners: GroupToggleListener for headers, StationClickListener
 * for station rows and SectionFavoriteToggleListener for the favourite icon.
 */
package app.stations;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import brivorio.miradiobr.R;
import app.settings.AppSettings;

public final class LocalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of a group header card, looked up once when the holder is created so binding
     * does no view searches.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final android.widget.ImageView groupLogo;
        public final android.widget.ImageView expandIcon;
        public final android.widget.TextView titleView;
        public final android.view.View rootView;

        public GroupViewHolder(android.view.View view) {
            super(view);
            this.titleView = (android.widget.TextView) view.findViewById(R.id.txttitulo_filagrupo);
            this.expandIcon = (android.widget.ImageView) view.findViewById(R.id.imgiconoexpandido_filagrupo);
            android.widget.ImageView imageView = (android.widget.ImageView) view.findViewById(R.id.imggrupo_filagrupo);
            this.groupLogo = imageView;
            // In a dark theme the group logo is drawn at alpha 180 of 255, about 70% opacity, so
            // it is dimmed against the dark card.
            if (app.auth.ThemePalette.isDarkTheme(view.getContext().getApplicationContext())) {
                imageView.setImageAlpha(180);
            }
            // The whole card is kept so onBindViewHolder can attach the group click listener to
            // it.
            this.rootView = view;
        }
    }

    /**
     * Holds the views of a station card; unlike the group holder, its click listener is set once
     * here rather than on every bind.
     */
    public static final class StationViewHolder extends RecyclerView.ViewHolder {
        public final android.widget.ImageView favoriteView;
        public final android.widget.ImageView logoView;
        public final android.widget.TextView commentView;
        public final android.widget.TextView nameView;
        public final android.widget.ImageView equalizerView;

        public StationViewHolder(android.view.View view) {
            super(view);
            Context context = view.getContext().getApplicationContext();
            this.nameView = (android.widget.TextView) view.findViewById(R.id.txtnombre_filaemisora);
            this.commentView = (android.widget.TextView) view.findViewById(R.id.txtcomentario_filaemisora);
            this.logoView = (android.widget.ImageView) view.findViewById(R.id.imgemisora_filaemisora);
            this.favoriteView = (android.widget.ImageView) view.findViewById(R.id.imgfavorito_filaemisora);
            this.equalizerView = (android.widget.ImageView) view.findViewById(R.id.img_equalizer);
            int equalizerColor;
            // The equalizer tint is chosen once per holder: dark extended theme uses the primary
            // text colour, other dark themes the primary light colour, and light themes the
            // primary colour.
            if (app.auth.ThemePalette.isDarkTheme(context)) {
                this.logoView.setImageAlpha(180);
                equalizerColor = app.auth.ThemePalette.isExtendedTheme(context) ? app.auth.ThemePalette.getPrimaryTextColor(context) : app.auth.ThemePalette.getPrimaryLightColor(context);
            } else {
                equalizerColor = app.auth.ThemePalette.getPrimaryColor(context);
            }
            // SRC_ATOP paints the colour only where the drawable has pixels, so the animation
            // frames keep their shape.
            this.equalizerView.setColorFilter(equalizerColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            // The listener is bound to the holder, not to a position, so it can look up the row's
            // current position when clicked.
            view.setOnClickListener(new app.stations.StationClickListener(this, view));
        }
    }

    @Override
    public final int getItemCount() {
        // Header and station entries share one list, so the count includes both kinds.
        return app.favorites.FavoritesManager.getInstance().sections.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The section's own type field is the view type; onCreateViewHolder treats 0 as a group
        // and any other value as a station.
        return app.favorites.FavoritesManager.getInstance().sections.get(i).type;
    }

    // Type 0 is a group header, type 1 a station row.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The application context is used for image loading and every theme colour lookup below.
        Context applicationContext = holder.itemView.getContext().getApplicationContext();
        ArrayList<model.StationSection> sections = app.favorites.FavoritesManager.getInstance().sections;
        model.StationSection stationSection = sections.get(i);
        if (stationSection.type == 0) {
            app.stations.LocalesAdapter.GroupViewHolder groupViewHolder = (app.stations.LocalesAdapter.GroupViewHolder) holder;
            app.imageloader.ImageLoaderManager.getInstance(applicationContext).loadImage(stationSection.logoUrl, groupViewHolder.groupLogo, 0);
            groupViewHolder.titleView.setText(stationSection.title);
            // A TextView only runs a marquee while selected, so this lets a marquee ellipsize set
            // in the layout scroll long titles.
            groupViewHolder.titleView.setSelected(true);
            // A non-empty children list shows the `expandir` icon with a primary-light tint and a
            // primary-text title; an empty list shows the `colapsar` icon in a theme-dependent
            // colour.
            if (stationSection.children.size() != 0) {
                groupViewHolder.expandIcon.setImageResource(R.drawable.ic_vector_card_grupo_expandir);
                groupViewHolder.expandIcon.setColorFilter(app.auth.ThemePalette.getPrimaryLightColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
                groupViewHolder.titleView.setTextColor(app.auth.ThemePalette.getPrimaryTextColor(applicationContext));
            } else {
                groupViewHolder.expandIcon.setImageResource(R.drawable.ic_vector_card_grupo_colapsar);
                // For the empty case the icon and title share one colour: accent in a dark
                // extended theme, primary light in other dark themes, primary dark in light
                // themes.
                if (app.auth.ThemePalette.isDarkTheme(applicationContext)) {
                    if (app.auth.ThemePalette.isExtendedTheme(applicationContext)) {
                        groupViewHolder.expandIcon.setColorFilter(app.auth.ThemePalette.getAccentColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        groupViewHolder.titleView.setTextColor(app.auth.ThemePalette.getAccentColor(applicationContext));
                    } else {
                        groupViewHolder.expandIcon.setColorFilter(app.auth.ThemePalette.getPrimaryLightColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        groupViewHolder.titleView.setTextColor(app.auth.ThemePalette.getPrimaryLightColor(applicationContext));
                    }
                } else {
                    groupViewHolder.expandIcon.setColorFilter(app.auth.ThemePalette.getPrimaryDarkColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    groupViewHolder.titleView.setTextColor(app.auth.ThemePalette.getPrimaryDarkColor(applicationContext));
                }
            }
            // A new listener is created on each bind so it captures this row's section and the
            // shared list; the return keeps the station branch from running.
            groupViewHolder.rootView.setOnClickListener(new app.stations.GroupToggleListener(stationSection, sections, applicationContext));
            return;
        }
        // onCreateViewHolder builds a station holder for every non-zero type, but only type 1 is
        // bound, so any other type keeps whatever the recycled holder showed.
        if (stationSection.type == 1) {
            app.stations.LocalesAdapter.StationViewHolder stationViewHolder = (app.stations.LocalesAdapter.StationViewHolder) holder;
            stationViewHolder.commentView.setText(stationSection.station.comment);
            stationViewHolder.nameView.setText(stationSection.station.name);
            stationViewHolder.commentView.setSelected(true);
            // Station logos pass 20 as the third argument where group logos pass 0.
            app.imageloader.ImageLoaderManager.getInstance(applicationContext).loadImage(stationSection.station.getLogoUrl(), stationViewHolder.logoView, 20);
            // Favourites show the filled icon in the accent colour; others show the outline icon
            // in the lighter accent colour.
            if (stationSection.station.favorite) {
                stationViewHolder.favoriteView.setImageResource(R.drawable.ic_vector_card_favorito);
                stationViewHolder.favoriteView.setColorFilter(app.auth.ThemePalette.getAccentColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                stationViewHolder.favoriteView.setImageResource(R.drawable.ic_vector_card_favorito_off);
                stationViewHolder.favoriteView.setColorFilter(app.auth.ThemePalette.getAccentLightColor(applicationContext), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            // Highlighted stations use four colour schemes: dark extended uses accent light for
            // both texts, dark uses primary light, light extended uses accent, and plain light
            // uses primary dark for the name and primary for the comment.
            if (stationSection.station.highlighted) {
                if (app.auth.ThemePalette.isDarkTheme(applicationContext)) {
                    if (app.auth.ThemePalette.isExtendedTheme(applicationContext)) {
                        stationViewHolder.nameView.setTextColor(app.auth.ThemePalette.getAccentLightColor(applicationContext));
                        stationViewHolder.commentView.setTextColor(app.auth.ThemePalette.getAccentLightColor(applicationContext));
                    } else {
                        stationViewHolder.nameView.setTextColor(app.auth.ThemePalette.getPrimaryLightColor(applicationContext));
                        stationViewHolder.commentView.setTextColor(app.auth.ThemePalette.getPrimaryLightColor(applicationContext));
                    }
                } else if (app.auth.ThemePalette.isExtendedTheme(applicationContext)) {
                    stationViewHolder.nameView.setTextColor(app.auth.ThemePalette.getAccentColor(applicationContext));
                    stationViewHolder.commentView.setTextColor(app.auth.ThemePalette.getAccentColor(applicationContext));
                } else {
                    stationViewHolder.nameView.setTextColor(app.auth.ThemePalette.getPrimaryDarkColor(applicationContext));
                    stationViewHolder.commentView.setTextColor(app.auth.ThemePalette.getPrimaryColor(applicationContext));
                }
            } else {
                stationViewHolder.nameView.setTextColor(app.auth.ThemePalette.getPrimaryTextColor(applicationContext));
                stationViewHolder.commentView.setTextColor(app.auth.ThemePalette.getSecondaryTextColor(applicationContext));
            }
            // The cast requires the equalizer image in the station layout to be an
            // AnimationDrawable; any other drawable throws ClassCastException here.
            AnimationDrawable animationDrawable = (AnimationDrawable) stationViewHolder.equalizerView.getDrawable();
            if (stationSection.station.playing) {
                animationDrawable.start();
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a stopped equalizer still keeps
                // its space and the row layout does not shift.
                stationViewHolder.equalizerView.setVisibility(0);
            } else {
                animationDrawable.stop();
                stationViewHolder.equalizerView.setVisibility(4);
            }
            // The listener receives this adapter and the position `i` as bound, so it refers to
            // that index until the row is bound again.
            stationViewHolder.favoriteView.setOnClickListener(new app.stations.SectionFavoriteToggleListener(this, stationSection, applicationContext, i));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int i) {
        Context applicationContext = viewGroup.getContext().getApplicationContext();
        // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name; the lookup uses the
        // parent's own context, not the application context.
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater");
        CardView cardView = null;
        // View type 0 builds a group card; grid mode picks the grid layout, otherwise the row
        // layout, and each layout has its own CardView id.
        if (i == 0) {
            android.view.View groupView;
            if (AppSettings.getInstance().isGridMode(applicationContext)) {
                groupView = layoutInflater != null ? layoutInflater.inflate(R.layout.card_grid_grupo, viewGroup, false) : null;
                if (groupView != null) {
                    cardView = (CardView) groupView.findViewById(R.id.card_grid_grupo);
                }
            } else {
                groupView = layoutInflater != null ? layoutInflater.inflate(R.layout.card_fila_grupo, viewGroup, false) : null;
                if (groupView != null) {
                    cardView = (CardView) groupView.findViewById(R.id.card_fila_grupo);
                }
            }
            // The card background is tinted only on API 21 and above, and only when the CardView
            // was found in the inflated layout.
            if (android.os.Build.VERSION.SDK_INT >= 21 && cardView != null) {
                cardView.setCardBackgroundColor(app.auth.ThemePalette.getCardColor(viewGroup.getContext().getApplicationContext()));
            }
            return new app.stations.LocalesAdapter.GroupViewHolder(groupView);
        }
        // Every non-zero view type builds a station card, using the same grid-or-row choice as the
        // group card.
        android.view.View stationView;
        if (AppSettings.getInstance().isGridMode(applicationContext)) {
            stationView = layoutInflater != null ? layoutInflater.inflate(R.layout.card_grid_emisora, viewGroup, false) : null;
            if (stationView != null) {
                cardView = (CardView) stationView.findViewById(R.id.card_grid_emisora);
            }
        } else {
            stationView = layoutInflater != null ? layoutInflater.inflate(R.layout.card_fila_emisora, viewGroup, false) : null;
            if (stationView != null) {
                cardView = (CardView) stationView.findViewById(R.id.card_fila_emisora);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 21 && cardView != null) {
            cardView.setCardBackgroundColor(app.auth.ThemePalette.getCardColor(viewGroup.getContext().getApplicationContext()));
        }
        return new app.stations.LocalesAdapter.StationViewHolder(stationView);
    }
}
