/*
 * Provides the station search screen. A SearchView feeds a query listener, and results appear in a
 * RecyclerView backed by StationSearchAdapter over the favorites manager's visible stations; an
 * empty-result notice comes with a button to request a station. When the adapter reports a chosen
 * station, the activity logs it, closes, asks the bound player service to play it, may show an
 * interstitial ad, and broadcasts the selection within the app's package. The adapter observer
 * registered in onCreate is removed in onDestroy.
 */
package brivorio.miradio.activities;

import app.listeners.BackOrAlarmTextListener;
import app.listeners.BaseActivity;
import app.listeners.ContactOrSleepTimerClickListener;
import app.listeners.SafeLinearLayoutManager;
import app.listeners.SearchQueryListener;

import app.stations.StationSearchAdapter;
import model.Station;
import model.StationList;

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
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ThemePalette;
import app.favorites.FavoritesManager;
import support.AppConfig;
import app.analytics.Analytics;
import ads.interstitial.AdManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import brivorio.miradiobr.R;

public class ActivityBuscador extends BaseActivity implements StationSearchAdapter.StationSelectListener {

    public Toolbar toolbar;
    public ImageView backButton;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public LinearLayout noResultsContainer;
    public Button requestStationButton;
    public StationSearchAdapter stationAdapter;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public RecyclerView.AdapterDataObserver adapterObserver;

    /**
     * Funcion utilizada por el adaptador de emisoras
     *
     * @param station La emisora seleccionada
     */
    @Override
    public final void onStationSelected(Station station) {
        // Registro del evento
        Bundle bundle = new Bundle();
        // Logged under the Usuario category with the station's name after the word Buscar.
        bundle.putString("Accion", "Buscar " + station.name);
        Analytics.getInstance(getApplicationContext()).logEvent(bundle, "Usuario");

        // Cierra el buscador
        finish();
        overridePendingTransition(
                R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda
        );

        // Computed before playStation, since playing would make the service's current station
        // match. It is true only when the service is bound, holds a station with the same code and
        // is active, and the short-circuit keeps the service from being read when it is unbound.
        boolean estaReproduciendo = serviceBound && service.hasStation() && service.currentStation.code.equals(station.code) && service.isActive();
        if (serviceBound) {
            // When the service is not bound the station is not played here, but the broadcast
            // below still announces it.
            service.playStation(station);
        }

        // The interstitial is skipped when the user picked the station that was already playing;
        // the manager's attempts counter is reset to 0 before the ad is shown.
        if (AdManager.getInstance().shouldShowInterstitial(getApplicationContext()) && !estaReproduciendo) {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd interstitialAd = adManager.interstitialAd;
            if (interstitialAd != null) {
                adManager.attempts = 0;
                interstitialAd.show(this);
            }
        }
        // Runs on every selection, whether or not an ad was shown, to prepare the next
        // interstitial.
        AdManager.getInstance().loadInterstitial(getApplicationContext());

        Intent intent = new Intent("Activity.Seleccionar.Emisora");
        intent.putExtra("String_Extra", station.code);
        intent.putExtra("App_Flavor", AppConfig.getFlavor());
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador);

        // Referencia a las vistas
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.boton_atras);
        searchView = (SearchView) findViewById(R.id.search_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noResultsContainer = (LinearLayout) findViewById(R.id.contenedor_sin_resultados);
        requestStationButton = (Button) findViewById(R.id.btnSolicitar_Emisora);

        // Color de fondo del activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Background colors are applied only on API 21 and above; older devices keep the
            // layout's own colors.
            recyclerView.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
            linearLayout.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
        }

        // Define la Toolbar como ActionBar
        setSupportActionBar(toolbar);

        /*
         * Configurar los listeners los componentes
         */
        backButton.setOnClickListener(new BackOrAlarmTextListener(this, 0));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        requestStationButton.setOnClickListener(new ContactOrSleepTimerClickListener(this, 0));

        /*
         * Observador que regresa el recycler view al inicio cuando cambian los
         * elementos y muestra el aviso si no hay resultados.
         */
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onItemRangeInserted(int posicionInicialReemplazada, int itemCount) {
                recyclerView.scrollToPosition(0);
                noResultsContainer.setVisibility((stationAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void onItemRangeRemoved(int posicionInicial, int itemCount) {
                recyclerView.scrollToPosition(0);
                noResultsContainer.setVisibility((stationAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
            }
        };

        /*
         * Utiliza la lista de emisoras que reside en el administrador de favoritos.
         */
        StationList stations = FavoritesManager.getInstance().visibleStations;

        // The favorites manager's list is passed directly, with this activity as the
        // StationSelectListener that receives selections.
        stationAdapter = new StationSearchAdapter(stations, this);
        stationAdapter.registerAdapterDataObserver(adapterObserver); // Registrando observador

        getApplicationContext();
        // Nuevo layout manager
        final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getApplicationContext());

        /*
         * Configuraciones iniciales al recycler view
         */
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stationAdapter);

        // Solicitar el foco en el buscador
        searchView.requestFocus();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(
                R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda
        );
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        stationAdapter.unregisterAdapterDataObserver(adapterObserver);
    }

}
