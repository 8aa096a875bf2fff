/*
 * Sends a play request when a station card is tapped, broadcasting the station's JSON form and the
 * app flavour to this app's own package.
 */
package app.stations;

import android.content.Intent;

import support.AppConfig;

public final class StationClickListener implements android.view.View.OnClickListener {

    public final app.stations.LocalesAdapter.StationViewHolder holder;
    public final android.view.View view;

    public void sendPlayBroadcast(android.view.View clickedView) {
        app.favorites.FavoritesManager favoritesManager = app.favorites.FavoritesManager.getInstance();
        android.view.View itemView = this.view;
        // The position is read at click time through getBindingAdapterPosition, so the current
        // station is sent even after rows move; setPackage limits delivery to this app.
        Intent intent = new Intent("Activity.Reproducir.Emisora").setPackage(itemView.getContext().getPackageName()).putExtra("String_Extra", json.JsonSerializer.toJson(favoritesManager.sections.get(this.holder.getBindingAdapterPosition()).station)).putExtra("App_Flavor", AppConfig.getFlavor());
        itemView.getContext().sendBroadcast(intent);
    }

    public StationClickListener(app.stations.LocalesAdapter.StationViewHolder holder, android.view.View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onClick(android.view.View view) {
        sendPlayBroadcast(view);
    }
}
