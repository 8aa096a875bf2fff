/*
 * Lets the user pick the station an alarm will play from a searchable RecyclerView. The list holds
 * copies of the favorite stations, relabeled under the capitalized favorites label, followed by
 * the visible stations. An observer registered on the adapter in onCreate keeps the list scrolled
 * to the top and toggles the no-results panel, and onDestroy unregisters it. Picking a row calls
 * onStationSelected, which closes the screen, stores the station in AppSettings and as JSON in the
 * default shared preferences, and broadcasts an intent limited to this app and tagged with the
 * build flavor.
 */
package brivorio.miradio.activities;

import app.listeners.BackOrAppearanceListener;
import app.listeners.BaseActivity;
import app.listeners.ContactOrShareAppListener;
import app.listeners.SearchTextListener;
import app.settings.AppSettings;
import app.stations.StationSearchAdapter;
import app.favorites.FavoritesManager;
import app.auth.ThemePalette;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.text.WordUtils;

import model.Station;
import model.StationList;

import support.AppConfig;

import android.preference.PreferenceManager;

import json.JsonSerializer;

import brivorio.miradiobr.R;

public class ActivityBuscadorDespertador extends BaseActivity implements StationSearchAdapter.StationSelectListener {
    public Toolbar toolbar = null;
    public ImageView backButton = null;
    public SearchView searchView = null;
    public StationSearchAdapter adapter = null;
    public RecyclerView recyclerView = null;
    public RecyclerView.AdapterDataObserver observer = null;

    /**
     * Request code 0, passed to both the back listener and the contact listener below.
     */
    public static final int REQUEST_NONE = 0;
    public LinearLayout noResultsContainer = null;
    public Button requestButton = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.boton_atras);
        searchView = (SearchView) findViewById(R.id.search_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        noResultsContainer = (LinearLayout)findViewById(R.id.contenedor_sin_resultados);
        requestButton = (Button)findViewById(R.id.btnSolicitar_Emisora);

        // Both backgrounds take the theme's list color only on API 21 and above, and older
        // versions keep the layout's own backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            recyclerView.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
            findViewById(R.id.linear_layout).setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
        }

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new BackOrAppearanceListener(this, REQUEST_NONE));
        searchView.setOnQueryTextListener(new SearchTextListener(this));
        requestButton.setOnClickListener(new ContactOrShareAppListener(this, REQUEST_NONE));

        // Keeps the list scrolled to the top and shows the empty view when nothing matches
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onItemRangeInserted(int position, int itemCount) {
                recyclerView.scrollToPosition(0);
                int adapterItemCount = adapter.getItemCount();
                // Only insert and remove notifications reach this code. After either one, a count
                // of 0 shows the no-results panel and any other count hides it.
                noResultsContainer.setVisibility(adapterItemCount == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void onItemRangeRemoved(int positionStart, int itemCount) {
                recyclerView.scrollToPosition(0);
                int adapterItemCount = adapter.getItemCount();
                noResultsContainer.setVisibility(adapterItemCount == 0 ? View.VISIBLE : View.GONE);
            }
        };

        FavoritesManager favoritesManager = FavoritesManager.getInstance();
        Context context = getApplicationContext();
        StationList favoritas = new StationList();
        // Each favorite is copied field by field, so relabeling the copy's group leaves the
        // station objects held by FavoritesManager unchanged. Only the fields set below carry over
        // to the copy.
        for (Station station : favoritesManager.favorites) {
            // Favorite copies carry the capitalized favorites label instead of their own category
            String categoria = WordUtils.capitalize(context.getResources().getString(R.string.msjFavoritas),
                    '.', ',', ' ', '/', '\u00bf', '\u00a1', '-', '(');
            Station copia = new Station();
            copia.code = station.code;
            copia.name = station.name;
            copia.comment = station.comment;
            copia.streamUrl = station.streamUrl;
            copia.newStreamUrl = station.newStreamUrl;
            copia.imageUrl = station.imageUrl;
            // Falls back to the station's own group only when the capitalized label comes back
            // null.
            if (categoria == null) {
                categoria = station.groupName;
            }
            copia.groupName = categoria;
            copia.playing = station.playing;
            copia.selected = station.selected;
            favoritas.add(copia);
        }
        // Visible stations follow the favorites, so favorites are listed first. A station that is
        // in both lists appears twice, once under each group.
        favoritas.addAll(favoritesManager.visibleStations);

        adapter = new StationSearchAdapter(favoritas, this);
        // This registration is paired with the unregister call in onDestroy.
        adapter.registerAdapterDataObserver(observer);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        searchView.requestFocus();
    }

    @Override
    public final void onStationSelected(Station station) {
        // finish only marks the activity to close, so the steps below still run, and the
        // transition set at the end applies to that close.
        finish();

        AppSettings settings = AppSettings.getInstance();
        Context context = getApplicationContext();
        // The flags are cleared on the object the adapter passed in, so the alarm station is kept
        // in AppSettings and saved without the playing and selected marks.
        station.selected = false;
        station.playing = false;
        settings.alarmEmisora = station;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_emisoraAlarma", JsonSerializer.toJson(station)).apply();

        // setPackage restricts the broadcast to receivers in this app, and the App_Flavor extra
        // carries the value of AppConfig.getFlavor.
        sendBroadcast(new Intent("Activity.Despertador.Emisora.Seleccionada")
                .setPackage(getPackageName())
                .putExtra("App_Flavor", AppConfig.getFlavor()));

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Detaches the observer registered in onCreate, so the adapter stops calling back into
        // this activity's views.
        adapter.unregisterAdapterDataObserver(observer);
    }
}
