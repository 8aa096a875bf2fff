/*
 * Runs the menu action chosen in the side drawer only once the drawer has finished closing. It
 * reads the action number from the activity's pendingOption, handles it in one switch and then
 * resets it to 0. Most actions log an analytics event. They then open another screen, show a
 * picker or help dialog built with DialogBuilder and stored on the activity, send a share, mail or
 * market intent, or change shared state. That state is the session's sleep-timer flag, or the
 * activity's pendingFavoritesSort flag, which PagerChangeListener clears once the pager stops on a
 * page.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import app.favorites.FavoritesManager;
import app.auth.ThemePalette;
import app.analytics.Analytics;
import app.ui.ToastHelper;
import support.AppConfig;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityConfiguracion;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivityPrivacidad;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;
import app.dialogs.AppDialog;
import app.dialogs.AppDialog.DialogBuilder;

/**
 * Listener del menú lateral (drawer): ejecuta la acción del ítem elegido
 * en la actividad principal.
 */
public final class MenuDrawerListener implements DrawerLayout.DrawerListener {
    /**
     * Every action reads or writes state on this activity: the pending option, the pager, the
     * bound service and the dialog fields.
     */
    public final ActivityPrincipal activity;

    public MenuDrawerListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Because this runs only after the drawer is fully closed, dialogs and new screens appear once
     * it has gone. The reset to 0 at the end means a later close with no new choice runs nothing.
     */
    @Override
    public final void onDrawerClosed(View drawerView) {
        // pendingOption identifica el ítem elegido del menú; 0 significa que no hay
        // ninguno, en cuyo caso no se ejecuta ninguna acción.
        switch (this.activity.pendingOption) {
            case 1: // Actualizar emisoras
                // Each logged action puts its name under key "Accion" and logs it with event name
                // "Usuario". Cases 4, 8, 10 and 11 log nothing.
                Bundle actualizarBundle = new Bundle();
                actualizarBundle.putString("Accion", "Actualizar Emisoras");
                Analytics.getInstance(this.activity.getApplicationContext()).logEvent(actualizarBundle, "Usuario");
                FavoritesManager.getInstance().refreshStations(this.activity.getApplicationContext());
                break;
            case 2: // Apagado automático
                // Here sleepTimerActive is read as "sleep timer active". The same item toggles: if a timer
                // is active it is cancelled, otherwise the picker is shown.
                if (((SesionApp) this.activity.getApplicationContext()).sleepTimerActive) {
                    // Ya hay un apagado activo → cancelarlo
                    Bundle apagadoCancelarBundle = new Bundle();
                    apagadoCancelarBundle.putString("Accion", "Cancelar Apagado Automático");
                    Analytics.getInstance(this.activity.getApplicationContext()).logEvent(apagadoCancelarBundle, "Usuario");
                    // The icon is cleared first, then the session flag, so choosing this item
                    // again shows the picker. If the service is not bound, only the icon and the
                    // session flag are reset here.
                    this.activity.updateSleepIcon(null, Boolean.FALSE);
                    ((SesionApp) this.activity.getApplicationContext()).sleepTimerActive = false;
                    if (this.activity.serviceBound) {
                        this.activity.service.cancelSleepTimer();
                    }
                } else {
                    // No hay apagado activo → mostrar el diálogo para elegir los minutos
                    // (5, 10, 15, …, 180).
                    ActivityPrincipal principal = this.activity;
                    // Inflated with no parent, because the view is handed to the dialog below as
                    // its custom view.
                    View vistaApagado = View.inflate(principal, R.layout.activity_principal_dialogo_apagado_automatico, null);
                    NumberPicker picker = (NumberPicker) vistaApagado.findViewById(R.id.number_picker);
                    TextView textoDialogoApagado = (TextView) vistaApagado.findViewById(R.id.textoDialogoApagado);
                    // Builds 36 labels, "5" to "180" in steps of 5. The picker works on indexes 0
                    // to 35 and shows these strings, so index i means 5*(i+1) minutes; for
                    // example, index 2 shows 15.
                    ArrayList valoresApagado = new ArrayList();
                    for (int minutos = 5; minutos <= 180; minutos += 5) {
                        valoresApagado.add(String.valueOf(minutos));
                    }
                    // The label is prefix + value + unit, joined by "%s%s%s". On open it uses
                    // entry 0, which is 5, not 1, so the plural unit string is chosen.
                    Object[] partesTexto = new Object[3];
                    partesTexto[0] = principal.getResources().getString(R.string.msjApagadoAutParte1);
                    partesTexto[1] = valoresApagado.get(0);
                    partesTexto[2] = Integer.parseInt((String) valoresApagado.get(0)) == 1 ? principal.getResources().getString(R.string.txtMinuto) : principal.getResources().getString(R.string.txtMinutos);
                    textoDialogoApagado.setText(String.format("%s%s%s", partesTexto));
                    // toArray with a sized String array gives the String[] that setDisplayedValues
                    // needs. A max value of size - 1 (35) keeps every picker index inside the
                    // list.
                    String[] valoresMostrados = (String[]) valoresApagado.toArray(new String[valoresApagado.size()]);
                    picker.setMinValue(0);
                    picker.setMaxValue(valoresApagado.size() - 1);
                    picker.setDisplayedValues(valoresMostrados);
                    picker.setValue(0);
                    // SleepPickerLabelListener receives the label view and the same value list as
                    // the picker.
                    picker.setOnValueChangedListener(new SleepPickerLabelListener(principal, textoDialogoApagado, valoresApagado));
                    DialogBuilder builder = new DialogBuilder(principal);
                    builder.setTitle(R.string.txtApagarEn);
                    builder.setCustomView(vistaApagado);
                    builder.setPositiveText(R.string.msjAceptar);
                    DialogBuilder cancelBuilder = builder.setNegativeText(R.string.msjCancelar);
                    // The dialog background takes ThemePalette's card color for the current
                    // context.
                    cancelBuilder.backgroundColor = ThemePalette.getCardColor(principal.getApplicationContext());
                    // The positive button goes to SleepTimerConfirmListener, which receives this
                    // same value list and the picker.
                    cancelBuilder.positiveCallback = new SleepTimerConfirmListener(principal, valoresApagado, picker);
                    // The football dialog in case 12 stores its dialog in this same pickerDialog
                    // field, so opening one replaces the activity's reference to the other.
                    principal.pickerDialog = new AppDialog(builder);
                    principal.pickerDialog.show();
                    Bundle verApagadoBundle = new Bundle();
                    verApagadoBundle.putString("Accion", "Ver Apagado Automático");
                    Analytics.getInstance(principal.getApplicationContext()).logEvent(verApagadoBundle, "Usuario");

                }
                break;
            case 3: // Compartir app
                // A plain-text SEND intent, wrapped below in a chooser so the user picks the
                // target app each time.
                Intent intentCompartir = new Intent("android.intent.action.SEND").setType("text/plain");
                StringBuilder sb = new StringBuilder();
                String mensaje_descripcion;
                String mensaje_link_tienda;

                // The description and store-link strings are chosen by build flavor. An unknown
                // flavor leaves both empty, so the shared text is only a newline.
                switch (AppConfig.getFlavor()) {
                    case "miRadio_AR":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_AR);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_AR);
                        break;
                    case "miRadio_BR":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_BR);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_BR);
                        break;
                    case "miRadio_CL":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_CL);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_CL);
                        break;
                    case "miRadio_CO":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_CO);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_CO);
                        break;
                    case "miRadio_DE":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_DE);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_DE);
                        break;
                    case "miRadio_ES":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_ES);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_ES);
                        break;
                    case "miRadio_IE":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_IE);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_IE);
                        break;
                    case "miRadio_IT":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_IT);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_IT);
                        break;
                    case "miRadio_MX":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_MX);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_MX);
                        break;
                    case "miRadio_PT":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_PT);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_PT);
                        break;
                    case "miRadio_UK":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_UK);
                        mensaje_link_tienda = this.activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_UK);
                        break;
                    default:
                        mensaje_descripcion = "";
                        mensaje_link_tienda = "";
                }
                // The body is the description, a newline and the store link. The subject comes
                // from one string shared by all flavors.
                String mensaje_final = sb.append(mensaje_descripcion).append("\n").append(mensaje_link_tienda).toString();
                intentCompartir.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.accCompartirAppAsunto));
                intentCompartir.putExtra("android.intent.extra.TEXT", mensaje_final);
                Bundle compartirBundle = new Bundle();
                compartirBundle.putString("Accion", "Compartir App");
                Analytics.getInstance(this.activity.getApplicationContext()).logEvent(compartirBundle, "Usuario");
                ActivityPrincipal principalCompartir = this.activity;
                // Started from the activity itself, so unlike the screen-opening cases it needs no
                // NEW_TASK flag.
                principalCompartir.startActivity(Intent.createChooser(intentCompartir, principalCompartir.getResources().getString(R.string.accCompartirAppTitulo)));

                break;
            case 4: // Despertador
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                // application context. setPackage limits the match to this app's own package.
                Intent intentDespertador = new Intent(this.activity.getApplicationContext(), ActivityDespertador.class);
                this.activity.getApplicationContext().startActivity(intentDespertador.setPackage(this.activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Called on the activity right after the start, so the entry and exit animations
                // apply to this screen change.
                this.activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            case 5: // Ordenar favoritos
                Bundle ordenarBundle = new Bundle();
                ordenarBundle.putString("Accion", "Ordenar Favoritos");
                Analytics.getInstance(this.activity.getApplicationContext()).logEvent(ordenarBundle, "Usuario");

                // viewPagerCurrent holds the current pager page (see PagerChangeListener). The favorites
                // page is 1 when AppConfig puts favorites on the second page, otherwise it is 2.
                if (((SesionApp) this.activity.getApplicationContext()).getViewPagerCurrent() == (AppConfig.isIeFlavor() ? 1 : 2)) {
                    // Estamos en la misma pantalla de favoritos → ordenar directamente
                    FavoritesManager.getInstance().sortFavorites(this.activity.getApplicationContext());
                } else {
                    // Estamos en otra pantalla → marcar el ordenamiento pendiente y pasar a favoritos
                    this.activity.pendingFavoritesSort = true;

                    // The same favorites page index that the check above compares against.
                    int indiceOrdenar = 2;
                    if (AppConfig.isIeFlavor()) {
                        indiceOrdenar = 1;
                    }

                    // The page change goes through the pager, so PagerChangeListener sorts and
                    // clears the flag once scrolling is idle. If pager is null or already on that
                    // page, no change is requested and the flag stays set until a later idle
                    // state.
                    if (this.activity.pager != null && this.activity.pager.getCurrentItem() != indiceOrdenar) {
                        this.activity.pager.setCurrentItem(indiceOrdenar);
                    }

                }

                break;
            case 6: // Puntuar app
                Bundle puntuarBundle = new Bundle();
                puntuarBundle.putString("Accion", "Puntuar App");
                Analytics.getInstance(this.activity.getApplicationContext()).logEvent(puntuarBundle, "Usuario");
                // If no app handles the market URL, ActivityNotFoundException is caught and the
                // action ends with no feedback, after the event has already been logged.
                try {
                    ActivityPrincipal principalPuntuar = this.activity;
                    principalPuntuar.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.getMarketUrl(principalPuntuar.getApplicationContext()))));

                } catch (ActivityNotFoundException e) {
                }
                break;
            case 7: // Solicitar emisora
                // SENDTO with a bare "mailto:" URI matches only email apps. Recipient, subject and
                // body travel as extras.
                Intent intentSolicitar = new Intent("android.intent.action.SENDTO");
                intentSolicitar.setData(Uri.parse("mailto:"));
                intentSolicitar.putExtra("android.intent.extra.EMAIL", new String[]{"soporte@correo.example"});

                // mensaje_descripcion is the variable declared under case 3, which is in scope
                // because all cases share one switch block. Every path here assigns it, and an
                // unknown flavor gives an empty subject.
                switch (AppConfig.getFlavor()) {
                    case "miRadio_AR":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_AR);
                        break;
                    case "miRadio_BR":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_BR);
                        break;
                    case "miRadio_CL":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_CL);
                        break;
                    case "miRadio_CO":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_CO);
                        break;
                    case "miRadio_DE":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_DE);
                        break;
                    case "miRadio_ES":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_ES);
                        break;
                    case "miRadio_IE":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_IE);
                        break;
                    case "miRadio_IT":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_IT);
                        break;
                    case "miRadio_MX":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_MX);
                        break;
                    case "miRadio_PT":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_PT);
                        break;
                    case "miRadio_UK":
                        mensaje_descripcion = this.activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_UK);
                        break;
                    default:
                        mensaje_descripcion = "";
                }
                intentSolicitar.putExtra("android.intent.extra.SUBJECT", mensaje_descripcion);

                intentSolicitar.putExtra("android.intent.extra.TEXT", this.activity.getResources().getString(R.string.txtCuerpoEmail));
                Bundle solicitarBundle = new Bundle();
                solicitarBundle.putString("Accion", "Solicitar Emisora");
                Analytics.getInstance(this.activity.getApplicationContext()).logEvent(solicitarBundle, "Usuario");
                // With no email app installed, startActivity throws, and the user sees a toast
                // instead of a crash.
                try {
                    this.activity.startActivity(intentSolicitar);

                } catch (ActivityNotFoundException e) {
                    ToastHelper.show(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.noHayClientesCorreo));
                }
                break;
            case 8: // Privacidad
                // Same launch pattern as case 4: the application context, this app's own package,
                // NEW_TASK and the custom transition.
                Intent intentPrivacidad = new Intent(this.activity.getApplicationContext(), ActivityPrivacidad.class);
                this.activity.getApplicationContext().startActivity(intentPrivacidad.setPackage(this.activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                this.activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            case 9: // Ayuda
                ActivityPrincipal principalAyuda = this.activity;
                // LinkMovementMethod makes links in the help text respond to taps.
                View vistaAyuda = View.inflate(principalAyuda, R.layout.activity_principal_dialogo_ayuda, null);
                TextView textoAyuda = (TextView) vistaAyuda.findViewById(R.id.direccionCorreoAyuda);
                textoAyuda.setMovementMethod(LinkMovementMethod.getInstance());

                // Logo claro u oscuro según el tema
                if (Build.VERSION.SDK_INT >= 21) {
                    // Below API 21 this block is skipped and the image from the layout stays.
                    ImageView logo = (ImageView) vistaAyuda.findViewById(R.id.logo_moldesbros);
                    logo.setImageResource(ThemePalette.isDarkTheme(principalAyuda.getApplicationContext()) ? R.drawable.ic_imagen_logo_mb_transparente_blanco : R.drawable.ic_imagen_logo_mb_transparente_negro);
                }

                DialogBuilder builderAyuda = new DialogBuilder(principalAyuda);
                builderAyuda.setTitle(R.string.optAyuda);
                builderAyuda.setCustomView(vistaAyuda);
                builderAyuda.setPositiveText(R.string.msjAceptar);
                builderAyuda.backgroundColor = ThemePalette.getCardColor(principalAyuda.getApplicationContext());
                // Kept in helpDialog, separate from pickerDialog, so the help dialog never
                // replaces a picker reference.
                principalAyuda.helpDialog = new AppDialog(builderAyuda);
                principalAyuda.helpDialog.show();
                Bundle ayudaBundle = new Bundle();
                ayudaBundle.putString("Accion", "Ver Ayuda");
                Analytics.getInstance(principalAyuda.getApplicationContext()).logEvent(ayudaBundle, "Usuario");

                break;
            case 10: // Configuración
                // Same launch pattern as case 4, opening the configuration screen.
                Intent intentConfiguracion = new Intent(this.activity.getApplicationContext(), ActivityConfiguracion.class);
                this.activity.getApplicationContext().startActivity(intentConfiguracion.setPackage(this.activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                this.activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            case 11: // Apariencia
                // Same launch pattern as case 4, opening the appearance screen.
                Intent intentApariencia = new Intent(this.activity.getApplicationContext(), ActivityApariencia.class);
                this.activity.getApplicationContext().startActivity(intentApariencia.setPackage(this.activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                this.activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            case 12: // Modo fútbol
                ActivityPrincipal principalFutbol = this.activity;
                View vistaFutbol = View.inflate(principalFutbol, R.layout.activity_principal_dialogo_modo_futbol, null);
                NumberPicker pickerFutbol = (NumberPicker) vistaFutbol.findViewById(R.id.number_picker_modoFutbol);
                TextView textoDialogoModoFutbol = (TextView) vistaFutbol.findViewById(R.id.textoDialogoModoFutbol);
                ArrayList valoresFutbol = new ArrayList();
                // Builds 120 labels, "1" to "120". Index i means i+1 minutes; for example, index 0
                // shows 1.
                for (int minutos = 1; minutos <= 120; minutos++) {
                    valoresFutbol.add(String.valueOf(minutos));
                }
                Object[] partesTextoFutbol = new Object[3];
                partesTextoFutbol[0] = principalFutbol.getResources().getString(R.string.txtModoFutbolPt1);
                partesTextoFutbol[1] = valoresFutbol.get(0);
                // Entry 0 is 1, so on open the singular text is chosen, unlike the sleep dialog.
                partesTextoFutbol[2] = Integer.parseInt((String) valoresFutbol.get(0)) == 1 ? principalFutbol.getResources().getString(R.string.txtModoFutbolPt2Singular) : principalFutbol.getResources().getString(R.string.txtModoFutbolPt2Plural);
                textoDialogoModoFutbol.setText(String.format("%s%s%s", partesTextoFutbol));
                String[] valoresMostradosFutbol = (String[]) valoresFutbol.toArray(new String[valoresFutbol.size()]);
                pickerFutbol.setMinValue(0);
                pickerFutbol.setMaxValue(valoresFutbol.size() - 1);
                pickerFutbol.setDisplayedValues(valoresMostradosFutbol);
                pickerFutbol.setValue(0);
                pickerFutbol.setOnValueChangedListener(new FootballPickerLabelListener(principalFutbol, textoDialogoModoFutbol, valoresFutbol));
                DialogBuilder builderFutbol = new DialogBuilder(principalFutbol);
                builderFutbol.setTitle(R.string.txtModoFutbol);
                builderFutbol.setCustomView(vistaFutbol);
                builderFutbol.setPositiveText(R.string.msjAceptar);
                builderFutbol.setNegativeText(R.string.msjCancelar);
                builderFutbol.backgroundColor = ThemePalette.getCardColor(principalFutbol.getApplicationContext());
                // Reads the picked minutes from valoresFutbol by the picker index, the same way the
                // sleep-timer dialog does.
                builderFutbol.positiveCallback = new FootballTimerConfirmListener(principalFutbol, valoresFutbol, pickerFutbol);
                // Reuses pickerDialog, replacing any reference left there by the sleep dialog.
                principalFutbol.pickerDialog = new AppDialog(builderFutbol);
                principalFutbol.pickerDialog.show();
                Bundle futbolBundle = new Bundle();
                futbolBundle.putString("Accion", "Ver Modo Fútbol");
                Analytics.getInstance(principalFutbol.getApplicationContext()).logEvent(futbolBundle, "Usuario");

                break;
        }
        // Limpia la selección del menú
        this.activity.pendingOption = 0;
    }

    /**
     * Only the closed event triggers work. The open, slide and state callbacks are required by
     * DrawerListener and are left empty.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }
}
