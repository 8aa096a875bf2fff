/*
 * Turns a tap on a row of the highlighted list into a play broadcast. At tap time the station at
 * the holder's current adapter position is read from the shared highlighted list, serialized to
 * JSON and sent, with the app flavor, only to receivers in this app's package.
 */
package app.stations;

import android.content.Intent;
import android.view.View;

import app.favorites.FavoritesManager;
import json.JsonSerializer;
import support.AppConfig;

public final class PlayBroadcastListener implements View.OnClickListener {
    public final StationListAdapter.StationViewHolder holder;
    public final View itemView;

    public PlayBroadcastListener(StationListAdapter.StationViewHolder holder, View itemView) {
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent =
                new Intent("Activity.Reproducir.Emisora")
                        .setPackage(this.itemView.getContext().getPackageName())
                        .putExtra(
                                "String_Extra",
                                JsonSerializer.toJson(FavoritesManager.getInstance().highlighted.get(this.holder.getBindingAdapterPosition()))
                        )
                        .putExtra("App_Flavor", AppConfig.getFlavor());

        this.itemView.getContext().sendBroadcast(intent);
    }
}
