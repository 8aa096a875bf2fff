package brivorio.miradio.activities;

import app.listeners.BackOrShareListener;
import app.listeners.BaseActivity;
import app.listeners.ContactClickListener;
import app.listeners.SafeLinearLayoutManager;
import app.listeners.SearchQueryListener;

import app.stations.StationSearchAdapter;
import app.model.Station;
import app.model.StationList;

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
import app.config.AppConfig;
import app.analytics.Analytics;
import app.requests.StationRequestManager;
import brivorio.miradiobr.R;

public class ActivityBuscador extends BaseActivity implements StationSearchAdapter.StationSelectListener {

    public Toolbar toolbar;
    public ImageView backButton;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public LinearLayout noResultsContainer;
    public Button requestStationButton;
    public StationSearchAdapter stationAdapter;
    public RecyclerView.g_2 adapterObserver;

    /**
     * Funcion utilizada por el adaptador de emisoras
     *
     * @param station La emisora seleccionada
     */
    @Override
    public final void onStationSelected(Station station) {
        // Registro del evento
        Bundle bundle = new Bundle();
        bundle.putString("Accion", "Buscar " + station.name);
        Analytics.getInstance(getApplicationContext()).logEvent(bundle, "Usuario");

        // Cierra el buscador
        finish();
        overridePendingTransition(
                R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda
        );

        // Computed before selectStation so it reflects whether this same station was already
        // playing; after the call the comparison would always match.
        boolean estaReproduciendo = serviceBound && playerService.hasStation() && playerService.currentStation.url.equals(station.url) && playerService.isPlaying();
        if (serviceBound) {
            playerService.selectStation(station);
        }

        // The pending request is only replayed when the chosen station was not already playing,
        // and the counter is reset first.
        if (StationRequestManager.getInstance().hasPendingRequest(getApplicationContext()) && !estaReproduciendo) {
            StationRequestManager requestManager = StationRequestManager.getInstance();
            n5.a_2 pendingRequest = requestManager.pendingRequest;
            if (pendingRequest != null) {
                requestManager.requestCounter = 0;
                pendingRequest.e(this);
            }
        }
        // Runs after the optional replay, on every selection.
        StationRequestManager.getInstance().requestStations(getApplicationContext());

        Intent intent1 = new Intent("Activity.Seleccionar.Emisora");
        intent1.putExtra("String_Extra", station.url);
        intent1.putExtra("App_Flavor", AppConfig.getAppFlavor());
        // Setting the package keeps the broadcast inside this app.
        intent1.setPackage(getPackageName());
        sendBroadcast(intent1);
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
            recyclerView.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
            linearLayout.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
        }

        // Define la Toolbar como ActionBar
        setSupportActionBar(toolbar);

        /*
         * Configurar los listeners los componentes
         */
        backButton.setOnClickListener(new BackOrShareListener(this, 0));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        requestStationButton.setOnClickListener(new ContactClickListener(this, 0));

        /*
         * Observador que regresa el recycler view al inicio cuando cambian los
         * elementos y muestra el aviso si no hay resultados.
         */
        adapterObserver = new RecyclerView.g_2() {
            @Override
            public final void d(int posicionInicialReemplazada, int itemCount) {
                // Scrolls back to the top on every change so the new results are shown from the
                // beginning; an empty list shows the no results notice.
                recyclerView.c0(0);
                noResultsContainer.setVisibility((stationAdapter.c() == 0) ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void f(int posicionInicial, int itemCount) {
                recyclerView.c0(0);
                noResultsContainer.setVisibility((stationAdapter.c() == 0) ? View.VISIBLE : View.GONE);
            }
        };

        /*
         * Utiliza la lista de emisoras que reside en el administrador de favoritos.
         */
        StationList stations = FavoritesManager.getInstance().visibleStations;

        stationAdapter = new StationSearchAdapter(stations, this);
        // The observer is registered here and removed in onDestroy; both must stay paired or the
        // shared adapter keeps a reference to this destroyed activity.
        stationAdapter.n(adapterObserver); // Registrando observador

        getApplicationContext();
        // Nuevo layout manager
        final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager();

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
        stationAdapter.o(adapterObserver);
    }

}
