/*
 * Shows the appearance screen, where the user picks one of twenty themes and a black or white
 * background. onCreate inflates the layout, installs the toolbar, colors the root and both cards
 * from ThemePalette, and attaches a click listener to every theme and background image. It then
 * marks the saved choice by giving one theme button its selected drawable and highlighting the
 * background that matches the current dark or light state. It also logs a screen-view analytics
 * event. Leaving through the system back button or the toolbar's home arrow plays the same pair of
 * slide animations, and logThemeChoice builds a label from the stored theme and background indexes
 * and logs it.
 */
package brivorio.miradio.activities;

import app.listeners.AppearanceOption12ClickListener;
import app.listeners.AppearanceOption19ClickListener;
import app.listeners.AppearanceOption20ClickListener;
import app.listeners.AppearanceOption9ClickListener;
import app.listeners.BaseActivity;
import app.listeners.ColorOrFavoriteClickListener;
import app.listeners.FondoOrTrackInfoClickListener;
import app.listeners.ThemeOrRefreshStationsClickListener;
import app.listeners.ThemeOrFootballModeClickListener;
import app.listeners.GridModeClickListener;
import app.listeners.HelpOrFavoriteClickListener;
import app.listeners.ThemeOrSettingsClickListener;
import app.listeners.SleepTimerClickListener;
import app.listeners.ThemeOrPlayerClickListener;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.handlers.ThemeButton01ClickListener;
import app.handlers.ThemeButton10ClickListener;
import app.handlers.ThemeButton13ClickListener;

import app.actions.ThemeButton14ClickListener;
import app.actions.ThemeButton15ClickListener;
import app.actions.ThemeButton16ClickListener;
import app.actions.ThemeButton17ClickListener;
import app.actions.ThemeButton18ClickListener;
import app.actions.WhiteBackgroundClickListener;

import java.util.Locale;

import app.auth.ThemePalette;
import app.settings.AppSettings;
import app.analytics.Analytics;
import brivorio.miradiobr.R;

public class ActivityApariencia extends BaseActivity {

    /**
     * Background choice images; onCreate gives exactly one of them its selected drawable, chosen
     * from the dark-theme state.
     */
    public ImageView blackBackgroundView;
    public ImageView whiteBackgroundView;

    /**
     * The twenty theme choice images, numbered to match the theme indexes 1 to 20 that the
     * selection switch in onCreate handles.
     */
    public ImageView themeButton01;
    public ImageView themeButton02;
    public ImageView themeButton03;
    public ImageView themeButton04;
    public ImageView themeButton05;
    public ImageView themeButton06;
    public ImageView themeButton07;
    public ImageView themeButton08;
    public ImageView themeButton09;
    public ImageView themeButton10;
    public ImageView themeButton11;
    public ImageView themeButton12;
    public ImageView themeButton13;
    public ImageView themeButton14;
    public ImageView themeButton15;
    public ImageView themeButton16;
    public ImageView themeButton17;
    public ImageView themeButton18;
    public ImageView themeButton19;
    public ImageView themeButton20;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_apariencia);

        // The framework action bar is hidden so that the layout's Toolbar, installed next, is the
        // only action bar shown.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Applies the style's window animations to this activity's window.
        getWindow().setWindowAnimations(R.style.ESTILO_ANIMACION_RECREATE_ACTIVITY);

        // Each lookup casts to ImageView, so the matching layout ids must refer to ImageViews or
        // the cast fails at runtime.
        whiteBackgroundView = (ImageView) findViewById(R.id.img_fondo_blanco);
        blackBackgroundView = (ImageView) findViewById(R.id.img_fondo_negro);

        themeButton01 = (ImageView) findViewById(R.id.img_tema_01);
        themeButton02 = (ImageView) findViewById(R.id.img_tema_02);
        themeButton03 = (ImageView) findViewById(R.id.img_tema_03);
        themeButton04 = (ImageView) findViewById(R.id.img_tema_04);
        themeButton05 = (ImageView) findViewById(R.id.img_tema_05);
        themeButton06 = (ImageView) findViewById(R.id.img_tema_06);
        themeButton07 = (ImageView) findViewById(R.id.img_tema_07);
        themeButton08 = (ImageView) findViewById(R.id.img_tema_08);
        themeButton09 = (ImageView) findViewById(R.id.img_tema_09);
        themeButton10 = (ImageView) findViewById(R.id.img_tema_10);
        themeButton11 = (ImageView) findViewById(R.id.img_tema_11);
        themeButton12 = (ImageView) findViewById(R.id.img_tema_12);
        themeButton13 = (ImageView) findViewById(R.id.img_tema_13);
        themeButton14 = (ImageView) findViewById(R.id.img_tema_14);
        themeButton15 = (ImageView) findViewById(R.id.img_tema_15);
        themeButton16 = (ImageView) findViewById(R.id.img_tema_16);
        themeButton17 = (ImageView) findViewById(R.id.img_tema_17);
        themeButton18 = (ImageView) findViewById(R.id.img_tema_18);
        themeButton19 = (ImageView) findViewById(R.id.img_tema_19);
        themeButton20 = (ImageView) findViewById(R.id.img_tema_20);

        // Cambiar las imágenes si el tema es oscuro
        if (ThemePalette.isDarkTheme(getApplicationContext())) {
            // Buttons 17 to 20 have separate drawables for dark backgrounds. This sets the
            // unselected variant for the current state first, and the selection switch below may
            // then replace one of them.
            themeButton17.setImageResource(R.drawable.apariencia_boton_tema_17_fondo_oscuro);
            themeButton18.setImageResource(R.drawable.apariencia_boton_tema_18_fondo_oscuro);
            themeButton19.setImageResource(R.drawable.apariencia_boton_tema_19_fondo_oscuro);
            themeButton20.setImageResource(R.drawable.apariencia_boton_tema_20_fondo_oscuro);
        } else {
            themeButton17.setImageResource(R.drawable.apariencia_boton_tema_17);
            themeButton18.setImageResource(R.drawable.apariencia_boton_tema_18);
            themeButton19.setImageResource(R.drawable.apariencia_boton_tema_19);
            themeButton20.setImageResource(R.drawable.apariencia_boton_tema_20);
        }

        //Colores dependiendo del tema
        CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // Both cards take the card color and the root, set below, takes the list color, each read
        // from ThemePalette for the current theme.
        CardView cardTema = (CardView) findViewById(R.id.card_tema);
        CardView cardColorFondo = (CardView) findViewById(R.id.card_color_fondo);

        rootLayout.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
        cardTema.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));
        cardColorFondo.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));

        // Constructor argument order differs between listener classes, activity then int or int
        // then activity, and each call follows its class's own constructor.
        blackBackgroundView.setOnClickListener(new FondoOrTrackInfoClickListener(this, 0));
        whiteBackgroundView.setOnClickListener(new WhiteBackgroundClickListener(1, this));

        // Every theme image gets its own listener instance; buttons 09, 12, 19 and 20 take only
        // the activity, while the rest also receive an int.
        themeButton01.setOnClickListener(new ThemeButton01ClickListener(1, this));
        themeButton02.setOnClickListener(new ThemeOrRefreshStationsClickListener(this, 0));
        themeButton03.setOnClickListener(new ThemeOrFootballModeClickListener(this, 0));
        themeButton04.setOnClickListener(new ThemeOrSettingsClickListener(this, 0));
        themeButton05.setOnClickListener(new ThemeOrPlayerClickListener(this, 0));
        themeButton06.setOnClickListener(new ColorOrFavoriteClickListener(this, 0));
        themeButton07.setOnClickListener(new SleepTimerClickListener(this, 0));
        themeButton08.setOnClickListener(new GridModeClickListener(this, 0));
        themeButton09.setOnClickListener(new AppearanceOption9ClickListener(this));
        themeButton10.setOnClickListener(new ThemeButton10ClickListener(1, this));
        themeButton11.setOnClickListener(new HelpOrFavoriteClickListener(this, 0));
        themeButton12.setOnClickListener(new AppearanceOption12ClickListener(this));
        themeButton13.setOnClickListener(new ThemeButton13ClickListener(1, this));
        themeButton14.setOnClickListener(new ThemeButton14ClickListener(1, this));
        themeButton15.setOnClickListener(new ThemeButton15ClickListener(1, this));
        themeButton16.setOnClickListener(new ThemeButton16ClickListener(1, this));
        themeButton17.setOnClickListener(new ThemeButton17ClickListener(1, this));
        themeButton18.setOnClickListener(new ThemeButton18ClickListener(1, this));
        themeButton19.setOnClickListener(new AppearanceOption19ClickListener(this));
        themeButton20.setOnClickListener(new AppearanceOption20ClickListener(this));

        // Pone seleccionado el tema
        switch (AppSettings.getInstance().getThemeIndex(getApplicationContext())) {
            // The stored theme index decides which single button shows its selected drawable; an
            // index outside 1 to 20 matches no case and leaves every button unselected.
            case 1:
                themeButton01.setImageResource(R.drawable.apariencia_boton_tema_01_seleccionado);
                break;
            case 2:
                themeButton02.setImageResource(R.drawable.apariencia_boton_tema_02_seleccionado);
                break;
            case 3:
                themeButton03.setImageResource(R.drawable.apariencia_boton_tema_03_seleccionado);
                break;
            case 4:
                themeButton04.setImageResource(R.drawable.apariencia_boton_tema_04_seleccionado);
                break;
            case 5:
                themeButton05.setImageResource(R.drawable.apariencia_boton_tema_05_seleccionado);
                break;
            case 6:
                themeButton06.setImageResource(R.drawable.apariencia_boton_tema_06_seleccionado);
                break;
            case 7:
                themeButton07.setImageResource(R.drawable.apariencia_boton_tema_07_seleccionado);
                break;
            case 8:
                themeButton08.setImageResource(R.drawable.apariencia_boton_tema_08_seleccionado);
                break;
            case 9:
                themeButton09.setImageResource(R.drawable.apariencia_boton_tema_09_seleccionado);
                break;
            case 10:
                themeButton10.setImageResource(R.drawable.apariencia_boton_tema_10_seleccionado);
                break;
            case 11:
                themeButton11.setImageResource(R.drawable.apariencia_boton_tema_11_seleccionado);
                break;
            case 12:
                themeButton12.setImageResource(R.drawable.apariencia_boton_tema_12_seleccionado);
                break;
            case 13:
                themeButton13.setImageResource(R.drawable.apariencia_boton_tema_13_seleccionado);
                break;
            case 14:
                themeButton14.setImageResource(R.drawable.apariencia_boton_tema_14_seleccionado);
                break;
            case 15:
                themeButton15.setImageResource(R.drawable.apariencia_boton_tema_15_seleccionado);
                break;
            case 16:
                themeButton16.setImageResource(R.drawable.apariencia_boton_tema_16_seleccionado);
                break;
            case 17:
                // For 17 to 20 the dark test is repeated, so the selected drawable uses the same
                // dark or light variant set earlier and overwrites that earlier image.
                if (ThemePalette.isDarkTheme(getApplicationContext())) {
                    themeButton17.setImageResource(R.drawable.apariencia_boton_tema_17_seleccionado_fondo_oscuro);
                } else {
                    themeButton17.setImageResource(R.drawable.apariencia_boton_tema_17_seleccionado);
                }
                break;
            case 18:
                if (ThemePalette.isDarkTheme(getApplicationContext())) {
                    themeButton18.setImageResource(R.drawable.apariencia_boton_tema_18_seleccionado_fondo_oscuro);
                } else {
                    themeButton18.setImageResource(R.drawable.apariencia_boton_tema_18_seleccionado);
                }
                break;
            case 19:
                if (ThemePalette.isDarkTheme(getApplicationContext())) {
                    themeButton19.setImageResource(R.drawable.apariencia_boton_tema_19_seleccionado_fondo_oscuro);
                } else {
                    themeButton19.setImageResource(R.drawable.apariencia_boton_tema_19_seleccionado);
                }
                break;
            case 20:
                if (ThemePalette.isDarkTheme(getApplicationContext())) {
                    themeButton20.setImageResource(R.drawable.apariencia_boton_tema_20_seleccionado_fondo_oscuro);
                } else {
                    themeButton20.setImageResource(R.drawable.apariencia_boton_tema_20_seleccionado);
                }
                break;
        }

        // Pone seleccionado el fondo
        if (ThemePalette.isDarkTheme(getApplicationContext())) {
            // The highlighted background follows isDarkTheme rather than the stored background
            // index: a dark theme marks the black image, a light theme marks the white one.
            blackBackgroundView.setImageResource(R.drawable.apariencia_boton_fondo_negro_seleccionado);
        } else {
            whiteBackgroundView.setImageResource(R.drawable.apariencia_boton_fondo_blanco_seleccionado);
        }

        // Logged once per onCreate under the Usuario category, so it fires again each time the
        // activity is created anew.
        Bundle bundle = new Bundle();
        bundle.putString("Accion", "Ver Apariencia");
        Analytics.getInstance(getApplicationContext()).logEvent(bundle, "Usuario");
    }

    /**
     * Registra el tema y el fondo seleccionados.
     */
    public final void logThemeChoice() {
        Bundle bundle = new Bundle();
        // A background index of 2 adds the _OSCURO suffix; any other value adds nothing.
        int fondoSeleccionado = AppSettings.getInstance().getBackgroundIndex(getApplicationContext());
        int temaSeleccionado = AppSettings.getInstance().getThemeIndex(getApplicationContext());
        // Locale.US keeps the zero-padded number in ASCII digits whatever the device locale; theme
        // 7 with background 2 gives TEMA_07_OSCURO, and theme 12 with background 1 gives TEMA_12.
        String temaActual =  "TEMA_" + String.format(Locale.US, "%02d", temaSeleccionado) + ((fondoSeleccionado == 2) ? "_OSCURO" : "");
        bundle.putString("Accion", temaActual.trim());
        // Logged under the same Usuario category as the screen-view event in onCreate, with the
        // label as the Accion value.
        Analytics.getInstance(getApplicationContext()).logEvent(bundle, "Usuario");
    }

    @Override
    public final void onBackPressed() {
        // The base call finishes the activity first, and the pending transition set right after it
        // replaces the default closing animation with the slide pair.
        super.onBackPressed();
        overridePendingTransition(
                R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda
        );
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home arrow finishes the screen with the same slide animation as back and returns
            // true so the base class does not handle the item again.
            finish();
            overridePendingTransition(
                    R.anim.animacion_transicion_activity_izquierda_a_derecha,
                    R.anim.animacion_transicion_activity_derecha_a_izquierda
            );
            return true;
        }

        // Any other menu item is left to the base class.
        return super.onOptionsItemSelected(item);
    }

}
