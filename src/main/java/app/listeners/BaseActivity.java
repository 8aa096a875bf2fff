/*
 * Abstract base for the app's activities. It applies the saved theme and status-bar colour on
 * create, and recreates itself on resume if the theme or background setting has changed. While
 * resumed it binds to the playback service class taken from AppConfig. onResume starts that
 * service (principal activity only) and binds to it (all but the splash screen).
 * onServiceConnected stores the service and sets serviceBound, and onPause and
 * onServiceDisconnected clear that flag. Listeners such as the player click check serviceBound
 * before touching service. Ads are initialised on create and an interstitial is loaded on each
 * resume.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.analytics.Analytics;
import support.AppConfig;
import app.playback2.PlayerService;
import ads.interstitial.AdManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {
    /**
     * Suffix, after the package name, of the signature permission (declared in the manifest) that
     * guards the app's own broadcast receivers before Android 13.
     */
    public static final String RECEIVER_PERMISSION = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /**
     * Style id last passed to setTheme on API 21+, compared in onResume against the
     * application-wide themeId. It stays 0 if onCreate found no theme index in 1..20.
     */
    public int currentTheme;
    /**
     * Background index read in onCreate. A value of 1 selects the plain TEMA_NN style and any
     * other value the _OSCURO style.
     */
    public int themeVariant;
    /**
     * Set from the binder in onServiceConnected and only meaningful while serviceBound is true.
     */
    public PlayerService service;
    /**
     * True from onServiceConnected until a successful unbind in onPause or a call to
     * onServiceDisconnected.
     */
    public boolean serviceBound = false;

    @Override
    public void onPause() {
        super.onPause();
        // The splash screen never binds in onResume, so it is skipped here. For the others,
        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // that and any other exception is logged, and serviceBound then keeps its old value.
        try {
            String nombreActivity = getClass().getSimpleName();
            if (!nombreActivity.equals("ActivitySplashScreen")) {
                unbindService(this);
                serviceBound = false;
            }
        } catch (Exception error) {
            Analytics.getInstance(getApplicationContext());
            Analytics.logException(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().loadInterstitial(getApplicationContext());
        // Detects settings changed elsewhere while this activity was away. Example: background
        // index was 1 at create and is now 2, so the test is true and the activity is recreated,
        // and onCreate then reads the new index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean cambioVariante = AppSettings.getInstance().getBackgroundIndex(getApplicationContext()) != themeVariant;
            // themeId is written by setTheme in every BaseActivity, so a theme applied by another
            // screen after this one was created also triggers a recreate.
            boolean cambioTema = ((SesionApp) getApplicationContext()).themeId != currentTheme;
            // The non-short-circuit | evaluates both comparisons, which has the same outcome as ||
            // here.
            if (cambioVariante | cambioTema) {
                getWindow().setWindowAnimations(R.style.ESTILO_ANIMACION_RECREATE_ACTIVITY);
                recreate();
            }
        }
        try {
            String nombre = getClass().getName();
            // Only the principal activity starts the service, so it runs beyond the binding. Every
            // other screen except the splash screen just binds to it with BIND_AUTO_CREATE.
            if (nombre.equals(ActivityPrincipal.class.getName())) {
                startService(new Intent(getApplicationContext(), AppConfig.getServiceClass()).setPackage(getPackageName()));
            }
            String nombreClase = getClass().getName();
            if (!nombreClase.equals(ActivitySplashScreen.class.getName())) {
                bindService(new Intent(this, AppConfig.getServiceClass()).setPackage(getPackageName()), this, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception error) {
            // After logging, the same start and bind steps run once more on the main thread 200 ms
            // later.
            Analytics.getInstance(getApplicationContext());
            Analytics.logException(error);
            Handler handler = new Handler(BaseActivity.this.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    String nombre = BaseActivity.this.getClass().getName();
                    if (nombre.equals(ActivityPrincipal.class.getName())) {
                        startService(new Intent(getApplicationContext(), AppConfig.getServiceClass()).setPackage(getPackageName()));
                    }
                    String nombreClase = BaseActivity.this.getClass().getName();
                    if (!nombreClase.equals(ActivitySplashScreen.class.getName())) {
                        bindService(new Intent(BaseActivity.this, AppConfig.getServiceClass()).setPackage(getPackageName()), BaseActivity.this, Context.BIND_AUTO_CREATE);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        // The binder is expected to be the service's LocalBinder, which exposes the running
        // PlayerService directly.
        PlayerService.LocalBinder localBinder = (PlayerService.LocalBinder) iBinder;
        service = localBinder.service;
        serviceBound = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().initialize(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeVariant = AppSettings.getInstance().getBackgroundIndex(getApplicationContext());

            // Theme indexes 1 to 20 each map to TEMA_NN (when the variant is 1, else
            // TEMA_NN_OSCURO) and to the matching PRIMARY_DARK status-bar colour. Example: index 3
            // with variant 2 gives TEMA_03_OSCURO and TEMA_03_PRIMARY_DARK. Any other index
            // applies nothing and leaves currentTheme at 0.
            switch (AppSettings.getInstance().getThemeIndex(getApplicationContext())) {
                case 1:
                    setTheme(themeVariant == 1 ? R.style.TEMA_01 : R.style.TEMA_01_OSCURO);
                    applyStatusBarColor(R.color.TEMA_01_PRIMARY_DARK);
                    break;
                case 2:
                    setTheme(themeVariant == 1 ? R.style.TEMA_02 : R.style.TEMA_02_OSCURO);
                    applyStatusBarColor(R.color.TEMA_02_PRIMARY_DARK);
                    break;
                case 3:
                    setTheme(themeVariant == 1 ? R.style.TEMA_03 : R.style.TEMA_03_OSCURO);
                    applyStatusBarColor(R.color.TEMA_03_PRIMARY_DARK);
                    break;
                case 4:
                    setTheme(themeVariant == 1 ? R.style.TEMA_04 : R.style.TEMA_04_OSCURO);
                    applyStatusBarColor(R.color.TEMA_04_PRIMARY_DARK);
                    break;
                case 5:
                    setTheme(themeVariant == 1 ? R.style.TEMA_05 : R.style.TEMA_05_OSCURO);
                    applyStatusBarColor(R.color.TEMA_05_PRIMARY_DARK);
                    break;
                case 6:
                    setTheme(themeVariant == 1 ? R.style.TEMA_06 : R.style.TEMA_06_OSCURO);
                    applyStatusBarColor(R.color.TEMA_06_PRIMARY_DARK);
                    break;
                case 7:
                    setTheme(themeVariant == 1 ? R.style.TEMA_07 : R.style.TEMA_07_OSCURO);
                    applyStatusBarColor(R.color.TEMA_07_PRIMARY_DARK);
                    break;
                case 8:
                    setTheme(themeVariant == 1 ? R.style.TEMA_08 : R.style.TEMA_08_OSCURO);
                    applyStatusBarColor(R.color.TEMA_08_PRIMARY_DARK);
                    break;
                case 9:
                    setTheme(themeVariant == 1 ? R.style.TEMA_09 : R.style.TEMA_09_OSCURO);
                    applyStatusBarColor(R.color.TEMA_09_PRIMARY_DARK);
                    break;
                case 10:
                    setTheme(themeVariant == 1 ? R.style.TEMA_10 : R.style.TEMA_10_OSCURO);
                    applyStatusBarColor(R.color.TEMA_10_PRIMARY_DARK);
                    break;
                case 11:
                    setTheme(themeVariant == 1 ? R.style.TEMA_11 : R.style.TEMA_11_OSCURO);
                    applyStatusBarColor(R.color.TEMA_11_PRIMARY_DARK);
                    break;
                case 12:
                    setTheme(themeVariant == 1 ? R.style.TEMA_12 : R.style.TEMA_12_OSCURO);
                    applyStatusBarColor(R.color.TEMA_12_PRIMARY_DARK);
                    break;
                case 13:
                    setTheme(themeVariant == 1 ? R.style.TEMA_13 : R.style.TEMA_13_OSCURO);
                    applyStatusBarColor(R.color.TEMA_13_PRIMARY_DARK);
                    break;
                case 14:
                    setTheme(themeVariant == 1 ? R.style.TEMA_14 : R.style.TEMA_14_OSCURO);
                    applyStatusBarColor(R.color.TEMA_14_PRIMARY_DARK);
                    break;
                case 15:
                    setTheme(themeVariant == 1 ? R.style.TEMA_15 : R.style.TEMA_15_OSCURO);
                    applyStatusBarColor(R.color.TEMA_15_PRIMARY_DARK);
                    break;
                case 16:
                    setTheme(themeVariant == 1 ? R.style.TEMA_16 : R.style.TEMA_16_OSCURO);
                    applyStatusBarColor(R.color.TEMA_16_PRIMARY_DARK);
                    break;
                case 17:
                    setTheme(themeVariant == 1 ? R.style.TEMA_17 : R.style.TEMA_17_OSCURO);
                    applyStatusBarColor(R.color.TEMA_17_PRIMARY_DARK);
                    break;
                case 18:
                    setTheme(themeVariant == 1 ? R.style.TEMA_18 : R.style.TEMA_18_OSCURO);
                    applyStatusBarColor(R.color.TEMA_18_PRIMARY_DARK);
                    break;
                case 19:
                    setTheme(themeVariant == 1 ? R.style.TEMA_19 : R.style.TEMA_19_OSCURO);
                    applyStatusBarColor(R.color.TEMA_19_PRIMARY_DARK);
                    break;
                case 20:
                    setTheme(themeVariant == 1 ? R.style.TEMA_20 : R.style.TEMA_20_OSCURO);
                    applyStatusBarColor(R.color.TEMA_20_PRIMARY_DARK);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setTheme(int id) {
        super.setTheme(id);
        // These two values are what onResume compares to decide on a recreate. Below API 21
        // neither is recorded and the onResume check never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentTheme = id;
            ((SesionApp) getApplicationContext()).themeId = id;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Resolves the colour resource to an ARGB value. Below API 21 it does nothing, because
     * Window.setStatusBarColor only exists from that level.
     */
    public final void applyStatusBarColor(@ColorRes int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), res));
        }
    }
}
