/*
 * Alarm settings screen where the user picks the time, station, weekdays and volume, chooses
 * whether the volume rises gradually, and turns the alarm on or off with a switch. onCreate fills
 * every view from AppSettings and AlarmHelper and hands the activity itself to listener objects,
 * which can reach the public fields and methods such as hour, minute, statusSwitch, activateAlarm
 * and saveAlarmTime. Two broadcast receivers are registered in onCreate and unregistered in
 * onDestroy. One clears the switch and the other redraws the chosen station, and both act only
 * when the intent's App_Flavor matches the current flavor. activateAlarm schedules the alarm only
 * when AlarmHelper reports it enabled and a station is stored; otherwise it turns the switch back
 * off and shows a toast or a permissions dialog.
 */
package brivorio.miradio.activities;

import app.listeners.AlarmGradualIncrementListener;
import app.listeners.AlarmToggleListener;
import app.listeners.BaseActivity;
import app.listeners.HelpOrFavoriteClickListener;
import app.listeners.SeekBarHelper;
import app.listeners.VolumeSeekListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.PermissionsClickListener;

import app.handlers.StationClickListener;

import com.kyleduo.switchbutton.SwitchButton;

import app.actions.DaysClickListener;
import app.actions.TimeClickListener;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.auth.ThemePalette;
import app.imageloader.ImageLoaderManager;
import app.settings.AppSettings;
import android.preference.PreferenceManager;

import app.analytics.Analytics;

import app.ui.ToastHelper;

import app.alarm.AlarmHelper;

import model.Station;

import support.AppConfig;

import brivorio.miradio.controles.TextoMarquesina;
import brivorio.miradiobr.R;

import app.dialogs.AppDialog;
import com.afollestad.materialdialogs.MaterialDialog;

public class ActivityDespertador extends BaseActivity
{
    /**
     * Zero. It is used as the start of the day loop, and plus 2 as the value 2 passed to all three
     * click listeners.
     */
    public static final int DEFAULT_VALUE = 0;

    public ImageView stationImage;
    public TextoMarquesina stationNameMarquee;
    public TextoMarquesina selectedStationMarquee;
    public TextView selectedDaysText;
    public TextView timeText;
    public SwitchButton statusSwitch;
    /**
     * Dismissed in onDestroy if it is still showing.
     */
    public MaterialDialog alertDialog;
    /**
     * Set each time activateAlarm finds the alarm not enabled, and dismissed in onDestroy so it
     * never outlives the activity.
     */
    public AppDialog permissionsDialog;
    /**
     * Fetched in onCreate just before the volume listener is attached.
     */
    public  AudioManager audioManager;
    /**
     * Hour of day (0–23) and minute (0–59) shown in timeText, taken from the stored start time or
     * from the current clock in onCreate.
     */
    public int hour;
    public int minute;

/****************************************************************************************************************
***** Clase Private Switch Off Receiver. Receptor Broadcast . *************************************************
****************************************************************************************************************/
    public final SwitchOffReceiver switchReceiver = new SwitchOffReceiver();
    /**
     * Unchecks the switch when another part of the app broadcasts the disable action.
     */
    private final class SwitchOffReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String appFlavor=null;
            if(intent!=null && intent.hasExtra("App_Flavor")){ appFlavor=intent.getStringExtra("App_Flavor"); }
            // A missing extra leaves appFlavor null, and the null check comes first, so such
            // intents are ignored without an exception.
            if(appFlavor!=null && appFlavor.equals(AppConfig.getFlavor()))
            {
                if(statusSwitch!=null){ statusSwitch.setChecked(false); }
            }
        }

    } // FIN --clase SwitchOffReceiver--

/****************************************************************************************************************
***** Clase Private Station Selected Receiver. Receptor Broadcast . *******************************************
****************************************************************************************************************/
    public final StationSelectedReceiver stationReceiver = new StationSelectedReceiver();
    /**
     * Refreshes the station card after a station is chosen elsewhere.
     */
    private final class StationSelectedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String appFlavor=null;
            if(intent!=null && intent.hasExtra("App_Flavor")){ appFlavor=intent.getStringExtra("App_Flavor"); }
            if(appFlavor!=null && appFlavor.equals(AppConfig.getFlavor()))
            {
                // Re-reads the stored station, so the broadcast needs no station payload.
                updateStationView();
            }
        }

    } // FIN --clase StationSelectedReceiver--

/*****************************************************************************************************************/
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despertador);

        //Registramos el receptor de broadcast de emisora seleccionada.
        registerAppReceiver(stationReceiver,new IntentFilter("Activity.Despertador.Emisora.Seleccionada"));

        //Registramos el receptor de broadcast para desactivar el switch.
        registerAppReceiver(switchReceiver,new IntentFilter("Activity.Despertador.Desactivar.Switch"));

        // The framework action bar is hidden and the Toolbar takes its place; its up arrow is
        // handled in onOptionsItemSelected.
        if (getActionBar() != null){ getActionBar().hide();}
        Toolbar toolbar = findViewById(R.id.toolbar); this.setSupportActionBar(toolbar); if (this.getSupportActionBar() != null) { this.getSupportActionBar().setDisplayHomeAsUpEnabled(true); }

        /** PARTE VOLUMEN Y PORCENTAJE */
        final TextView textoPorcentajeVolumen=findViewById(R.id.txtPorcentajeVolumen);
        // The stored alarm volume is shown with a percent sign, so 70 becomes "70%".
        textoPorcentajeVolumen.setText(MessageFormat.format("{0}%", AppSettings.getInstance().getAlarmVolume(getApplicationContext())));
        /** Configurar control de incremento. */
        CheckBox checkIncrementarPaulatinamente = findViewById(R.id.checkIncrementarPaulatinamente);
        // despertadorIncrementarPaulatinamente is cached on the shared settings object. It is read from preferences only
        // the first time, with true as the default when nothing is stored.
        AppSettings appSettingsInstance = AppSettings.getInstance();
        if (appSettingsInstance.despertadorIncrementarPaulatinamente == null)
        {
            appSettingsInstance.despertadorIncrementarPaulatinamente = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("DespertadorIncrementarPaulatinamente", true);
        }
        checkIncrementarPaulatinamente.setChecked(appSettingsInstance.despertadorIncrementarPaulatinamente);
        // The gradual-increase listener gets the activity.
        checkIncrementarPaulatinamente.setOnCheckedChangeListener(new AlarmGradualIncrementListener(this));
        /** Configurar Seek bar para volumen. */
        SeekBar seek_bar=findViewById(R.id.seekBarVolumen);
        // From API 24 the progress goes through SeekBarHelper; older versions call setProgress
        // directly. Both use the same stored volume.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            SeekBarHelper.setProgressAnimated(seek_bar,AppSettings.getInstance().getAlarmVolume(getApplicationContext()));
        }
        else seek_bar.setProgress(AppSettings.getInstance().getAlarmVolume(getApplicationContext()));
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        // The listener gets the percentage label so it can update the text as the bar moves.
        seek_bar.setOnSeekBarChangeListener(new VolumeSeekListener(this,textoPorcentajeVolumen));

        /** PARTE BOTONES. */
        final Button buttonHora=findViewById(R.id.btnHora);
        Button buttonEmisora=findViewById(R.id.btnEmisora);
        Button buttonDias=findViewById(R.id.btnSeleccionarDias);
        ImageView warningIcon = findViewById(R.id.ic_warning);
        statusSwitch=findViewById(R.id.swichStatus);
        stationImage=findViewById(R.id.imgemisora_filaemisora);
        stationNameMarquee=findViewById(R.id.txtnombre_filaemisora);
        selectedStationMarquee=findViewById(R.id.txtnombre_emisoraseleccionada);
        selectedDaysText=findViewById(R.id.txtDiasSeleccionados);
        timeText=findViewById(R.id.txtHora);
        /** Agregar los Listener(s). */
        warningIcon.setOnClickListener(new HelpOrFavoriteClickListener(this,1));
        statusSwitch.setOnCheckedChangeListener(new AlarmToggleListener(this));
        // All three buttons get the same code 2 and this activity.
        buttonEmisora.setOnClickListener(new StationClickListener(ActivityDespertador.DEFAULT_VALUE+2,this));
        buttonHora.setOnClickListener(new TimeClickListener(ActivityDespertador.DEFAULT_VALUE+2,this));
        buttonDias.setOnClickListener(new DaysClickListener(ActivityDespertador.DEFAULT_VALUE+2,this));
        /** Actualizar Vistas. */
        updateStationView(); updateDaysText();
        /** Definir hora en el día y actualizar vista. */
        final Calendar calendario = Calendar.getInstance();
        // With an active alarm, the time comes from the stored start millis, so 07:30 yields hour
        // 7 and minute 30, and the switch is turned on.
        if(AppSettings.getInstance().isAlarmActive(getApplicationContext()))
        {
            calendario.setTimeInMillis(AppSettings.getInstance().getPlayStartMillis(getApplicationContext()));
            this.hour=calendario.get(Calendar.HOUR_OF_DAY);
            this.minute=calendario.get(Calendar.MINUTE);
            statusSwitch.setChecked(true);
        }
        else
        {
            this.hour=calendario.get(Calendar.HOUR_OF_DAY);
            this.minute=calendario.get(Calendar.MINUTE);
            // With no active alarm, the current time is stored as the alarm time. saveAlarmTime
            // reads statusSwitch, so this must run after the switch is looked up.
            this.saveAlarmTime(this.hour,this.minute);
        }
        // Both parts are zero-padded with ASCII digits, so 7 and 5 become "07:05". MessageFormat
        // gets strings, so it applies no number formatting.
        timeText.setText(MessageFormat.format("{0}:{1}",String.format(Locale.US,"%02d",hour),String.format(Locale.US,"%02d",minute)));

        /** Establecer colores de tema actual. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CoordinatorLayout layoutPrincipal=findViewById(R.id.coordinator_layout);
            CardView cardHora=findViewById(R.id.card_time);
            CardView cardEmisora=findViewById(R.id.card_station);
            CardView cardDias=findViewById(R.id.card_dias);
            CardView cardVolumen=findViewById(R.id.card_volumen);
            layoutPrincipal.setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));
            cardHora.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));
            cardEmisora.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));
            cardDias.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));
            cardVolumen.setCardBackgroundColor(ThemePalette.getCardColor(getApplicationContext()));
            if(ThemePalette.isDarkTheme(getApplicationContext()))
            {
                // On the dark theme the logo is dimmed to an alpha of 180 out of 255.
                stationImage.setImageAlpha(180);
                final int[][] states= new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked},};
                // The checked state keeps the switch's existing checked colour, or the accent
                // colour if its list has none for that state; the unchecked state uses the list
                // background colour.
                final int[] colors={ statusSwitch.getBackColor().getColorForState(new int[]{android.R.attr.state_checked},ThemePalette.getAccentColor(getApplicationContext())), ThemePalette.getListColor(getApplicationContext())};
                final ColorStateList thumb = new ColorStateList(states,colors);
                statusSwitch.setBackColor(thumb);
            }
        }

        // Logs one "Ver Despertador" event under "Usuario" on each creation.
        Bundle parametros=new Bundle(); parametros.putString("Accion","Ver Despertador");
        Analytics.getInstance(getApplicationContext()).logEvent(parametros,"Usuario");

    } // FIN --onCreate()--

/*****************************************************************************************************************/
    // Android 13+ asks whether an app-internal receiver is exported; before that the app's own
    // signature permission keeps other apps out.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        // The permission string is the package name plus RECEIVER_PERMISSION, so it differs for
        // each installed package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); }
        else { registerReceiver(receiver, filter, getPackageName() + RECEIVER_PERMISSION, null); }
    }

/*****************************************************************************************************************/
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The dialogs are dismissed before the receivers are removed, so no window stays attached
        // to the destroyed activity.
        if(alertDialog!=null && alertDialog.isShowing()){alertDialog.dismiss();}
        if(permissionsDialog!=null && permissionsDialog.isShowing()){ permissionsDialog.dismiss(); }
        //Des-registramos el receptor broadcast de emisora seleccionada.
        unregisterReceiver(stationReceiver);
        //Des-registramos el receptor broadcast switch.
        unregisterReceiver(switchReceiver);

    } // FIN --onDestroy()--

/*****************************************************************************************************************/
    @Override
    public final void onResume()
    {
        super.onResume();
        // Si el despertador no esta habilitado, desactivamos el switch.
        if(!AlarmHelper.isAlarmEnabled(getApplicationContext()))
        {
            if(statusSwitch!=null){ statusSwitch.setChecked(false); }
        }

    } // FIN --onResume()--

/*****************************************************************************************************************/
    public final void activateAlarm()
    {
        // Entry point when the alarm is switched on, and also called by saveAlarmTime while the
        // switch is checked.
        if(AlarmHelper.isAlarmEnabled(getApplicationContext()))
        {
            // With no station stored, nothing is scheduled; the switch is reset and the user is
            // asked to pick one.
            if(AppSettings.getInstance().getAlarmEmisora(getApplicationContext())==null)
            {
                if (statusSwitch!=null) statusSwitch.setChecked(false);
                ToastHelper.show(getApplicationContext(),getResources().getString(R.string.toast_seleccioneEmisora));
                return;
            }
            // Schedules from the stored time and days, then shows AlarmHelper's description of the
            // next alarm.
            AlarmHelper.scheduleAlarm(getApplicationContext());
            ToastHelper.show(getApplicationContext(),AlarmHelper.getAlarmText(getApplicationContext()));
        }
        else
        {
            // Without permission the switch is reset first, and the dialog's positive button goes
            // to PermissionsClickListener with this activity.
            if (statusSwitch!=null){ statusSwitch.setChecked(false); }
            View permissionsLayout = View.inflate(this,R.layout.activity_despertador_dialogo_permisos,null);
            AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(this);
            builder.setTitle(R.string.txtPermisoRequerido);
            builder.setView(permissionsLayout);
            builder.setNegativeButton(R.string.msjCancelar);
            builder.setPositiveButton(R.string.msjPermitir);
            builder.positiveCallback = new PermissionsClickListener(this);
            builder.backgroundColor = ThemePalette.getCardColor(getApplicationContext());
            this.permissionsDialog = (new AppDialog(builder));
            this.permissionsDialog.show();
        }
    }

/*****************************************************************************************************************/
    public final void updateDaysText()
    {
        // Starts as the "no day selected" text, which is kept when the stored day array is empty.
        StringBuilder diasSeleccionadosTexto= new StringBuilder(getResources().getString(R.string.txtningun_dia_seleccionado));
        Integer diasAlarma[]= AlarmHelper.getAlarmDays(getApplicationContext());
        if (diasAlarma.length>ActivityDespertador.DEFAULT_VALUE)
        {
            diasSeleccionadosTexto = new StringBuilder();
            for(int contador=ActivityDespertador.DEFAULT_VALUE;contador<diasAlarma.length;contador++)
            {
                // Each stored value is used as an index into the diasSemana array, so days {1, 3}
                // give that array's entries 1 and 3. Values must lie within the array.
                diasSeleccionadosTexto.append(Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.diasSemana)).get(diasAlarma[contador]));
                // A comma goes between names but not after the last, so {1, 3} yields "a, b".
                if(contador!=diasAlarma.length-1){ diasSeleccionadosTexto.append(", "); }
            }
        }
        selectedDaysText.setText(diasSeleccionadosTexto.toString());

    } // FIN --updateDaysText()--

/*****************************************************************************************************************/
    public final void updateStationView()
    {
        Station emisoraSelecionada=AppSettings.getInstance().getAlarmEmisora(getApplicationContext());
        // With no station stored, the views keep the state set by the layout.
        if(emisoraSelecionada!=null)
        {
            stationImage.setVisibility(View.VISIBLE);
            stationNameMarquee.setVisibility(View.GONE);
            selectedStationMarquee.setText(emisoraSelecionada.name);
            selectedStationMarquee.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance(getApplicationContext()).loadImage(emisoraSelecionada.getLogoUrl(),stationImage,20);
        }

    } // FIN --updateStationView()--

/*****************************************************************************************************************/
    public final void saveAlarmTime(int alarmHour, int alarmMinute)
    {
        AlarmHelper.setAlarmTime(alarmHour,alarmMinute,getApplicationContext());
        // With the switch off only the stored time changes. With it on, the new time is toasted
        // and activateAlarm schedules it again.
        if(statusSwitch.isChecked())
        {
            ToastHelper.show(getApplicationContext(),AlarmHelper.getAlarmText(getApplicationContext()));
            activateAlarm();
        }

    } // FIN --saveAlarmTime(int alarmHour,int alarmMinute)--

/*****************************************************************************************************************/
    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Back and the toolbar's up arrow both close with the same pair of slide animations.
        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,R.anim.animacion_transicion_activity_derecha_a_izquierda);

    } // FIN --onBackPressed()--

/*****************************************************************************************************************/
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Up acts like back: it finishes and plays the same transition. Other items go to the
        // superclass.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,R.anim.animacion_transicion_activity_derecha_a_izquierda);
            return true;
        }
        return super.onOptionsItemSelected(item);

    } // FIN --onOptionsItemSelected(MenuItem item)--

} // FIN --public class ActivityDespertador extends BaseActivity--
