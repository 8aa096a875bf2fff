/*
 * Shows the privacy policy screen. It makes the links in four text views clickable and themes the
 * background and logo for a dark or light palette. It logs a view event and closes with a slide
 * animation from both back and the toolbar's up arrow.
 */
package brivorio.miradio.activities;

import app.listeners.BaseActivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.auth.ThemePalette;

import app.analytics.Analytics;

import brivorio.miradiobr.R;

public class ActivityPrivacidad extends BaseActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidad);
        if (getActionBar() != null){ getActionBar().hide();}
        Toolbar toolbar = findViewById(R.id.toolbar); this.setSupportActionBar(toolbar); if (this.getSupportActionBar() != null){ this.getSupportActionBar().setDisplayHomeAsUpEnabled(true); }

        final TextView textoParteAnalytics=findViewById(R.id.privacidad_Analytics);
        // LinkMovementMethod lets links in the text respond to taps; the same setup is repeated
        // for each section below.
        textoParteAnalytics.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView textoParteAdmob=findViewById(R.id.privacidad_Admob);
        textoParteAdmob.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView textoParteFirebase=findViewById(R.id.privacidad_Firebase);
        textoParteFirebase.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView textoParteCorreoPrivacidad=findViewById(R.id.direccionCorreoPrivacidad);
        textoParteCorreoPrivacidad.setMovementMethod(LinkMovementMethod.getInstance());

        /** Establecer colores de tema actual. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CoordinatorLayout layoutPrincipal=findViewById(R.id.coordinator_layout);
            ImageView logoCliente=findViewById(R.id.logo_moldesbros);
            layoutPrincipal.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
            // The white logo is used on the dark theme and the black one on the light theme, so it
            // contrasts with the background.
            logoCliente.setImageResource(ThemePalette.isDarkTheme(getApplicationContext()) ? R.drawable.ic_imagen_logo_mb_transparente_blanco : R.drawable.ic_imagen_logo_mb_transparente_negro);
        }

        // Logs one "Ver Política Privacidad" event under "Usuario" on each creation.
        Bundle parametros=new Bundle(); parametros.putString("Accion","Ver Política Privacidad");
        Analytics.getInstance(getApplicationContext()).logEvent(parametros,"Usuario");

    } // FIN --onCreate()--

/*****************************************************************************************************************/
    @Override
    public final void onBackPressed()
    {
        // Back plays the same slide transition as the up arrow below.
        super.onBackPressed();
        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,R.anim.animacion_transicion_activity_derecha_a_izquierda);

    } // FIN --onBackPressed()--

/*****************************************************************************************************************/
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Up finishes the activity with the same animation as back. Any other menu item goes to
        // the superclass.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,R.anim.animacion_transicion_activity_derecha_a_izquierda);
            return true;
        }
        return super.onOptionsItemSelected(item);

    } // FIN --public boolean onOptionsItemSelected(MenuItem item)--

} // FIN --public class ActivityPrivacidad--
