/*
 * Turns a tap on a favorite row into a broadcast that asks for that station to be played. The
 * station is looked up in the shared favorites list at tap time, serialized to JSON and sent with
 * the app flavor only to receivers in this app's package.
 */
package app.stations;

import android.content.Intent;
import android.view.View;

import app.favorites.FavoritesManager;
import json.JsonSerializer;
import support.AppConfig;

public final class FavoriteBroadcastListener implements View.OnClickListener {
    public final FavoritesAdapter.FavoriteViewHolder holder;
    public final View itemView;

    public FavoriteBroadcastListener(FavoritesAdapter.FavoriteViewHolder holder, View itemView) {
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent =
                new Intent("Activity.Reproducir.Emisora")
                        .setPackage(this.itemView.getContext().getPackageName())
                        .putExtra("String_Extra",
                                JsonSerializer.toJson(FavoritesManager.getInstance().favorites.get(this.holder.getBindingAdapterPosition())))
                        .putExtra("App_Flavor", AppConfig.getFlavor());

        this.itemView.getContext().sendBroadcast(intent);
    }
}
