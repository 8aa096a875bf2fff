/*
 * Shows the settings screen, where eight switches are loaded from AppSettings, recolored in the
 * dark theme on API 21 and above, and then given their listeners. The Bluetooth switch shows as on
 * only when the stored setting is on and the runtime permission is held, and tienePermisoBluetooth
 * writes the setting back to off when the permission is missing. A permission result with request
 * code 1 either turns Bluetooth on or opens a dialog, which onDestroy dismisses if it is still
 * showing. Opening the screen logs one analytics event.
 */
package brivorio.miradio.activities;

import app.auth.ThemePalette;
import app.listeners.AuricularesCheckListener;
import app.listeners.BaseActivity;
import app.listeners.SaveImagesSwitchListener;
import ui.StartFavoritesCheckListener;
import ui.UpdateOnStartCheckListener;
import ui.WifiCheckListener;
import ui.Id3MetadataCheckListener;
import ui.BluetoothCheckListener;
import app.settings.AppSettings;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.analytics.Analytics;

import chip.CheckedChangeListener;

import com.kyleduo.switchbutton.SwitchButton;

import app.dialogs.AppDialog;

import brivorio.miradiobr.R;

public class ActivityConfiguracion extends BaseActivity {

    public SwitchButton headphonesSwitch = null;
    public SwitchButton bluetoothSwitch = null;
    public SwitchButton audioFocusSwitch = null;
    public SwitchButton updateOnStartSwitch = null;
    public SwitchButton saveImagesSwitch = null;
    public SwitchButton startFavoritesSwitch = null;
    public SwitchButton metadataSwitch = null;
    public SwitchButton wifiSwitch = null;
    /**
     * Kept in a field so onDestroy can dismiss the dialog if the activity goes away while it is
     * showing.
     */
    public AppDialog permissionDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);

        // The framework action bar is hidden if there is one. The toolbar then becomes the support
        // action bar with an up arrow, which onOptionsItemSelected handles.
        if (getActionBar() != null)
            getActionBar().hide();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headphonesSwitch = (SwitchButton)findViewById(R.id.sbAuriculares);
        bluetoothSwitch = (SwitchButton)findViewById(R.id.sbBluetooth);
        saveImagesSwitch = (SwitchButton)findViewById(R.id.sbGuardarImagenes);
        audioFocusSwitch = (SwitchButton)findViewById(R.id.sbUsarAudioFocus);
        startFavoritesSwitch = (SwitchButton)findViewById(R.id.sbInicioFavoritos);
        wifiSwitch = (SwitchButton)findViewById(R.id.sbWifi);
        updateOnStartSwitch = (SwitchButton)findViewById(R.id.sbActualizarAlInicio);
        metadataSwitch = (SwitchButton)findViewById(R.id.sbMetadata);

        headphonesSwitch.setChecked(AppSettings.getInstance().isHeadphonesOnly(getApplicationContext()));
        // Because && short-circuits, the permission check runs only when the stored setting is on,
        // and that includes its side effect of clearing the setting. If the setting is off, the
        // switch is simply unchecked.
        bluetoothSwitch.setChecked(AppSettings.getInstance().isBluetoothEnabled(getApplicationContext()) && tienePermisoBluetooth());
        saveImagesSwitch.setChecked(AppSettings.getInstance().isSaveImages(getApplicationContext()));
        audioFocusSwitch.setChecked(AppSettings.getInstance().isAudioFocusEnabled(getApplicationContext()));
        startFavoritesSwitch.setChecked(AppSettings.getInstance().isStartTabEnabled(getApplicationContext()));
        wifiSwitch.setChecked(AppSettings.getInstance().isMobileDataEnabled(getApplicationContext()));
        updateOnStartSwitch.setChecked(AppSettings.getInstance().isStartupEnabled(getApplicationContext()));
        metadataSwitch.setChecked(AppSettings.getInstance().showMetadata(getApplicationContext()));

        if (Build.VERSION.SDK_INT >= 21) {
            ((CoordinatorLayout)findViewById(R.id.coordinator_layout)).setBackground(new ColorDrawable(ThemePalette.getListColor(getApplicationContext())));

            if (ThemePalette.isDarkTheme(getApplicationContext())) {
                // A ColorStateList uses the first state set that matches, so checked switches get
                // the first color and every other state falls to the unchecked entry.
                int[][] states = new int[][] {
                        new int[] { android.R.attr.state_checked },
                        new int[] { -android.R.attr.state_checked }
                };

                // The checked color reuses the headphones switch's current checked back color,
                // with the accent color as the default when that list has no checked entry.
                // Unchecked tracks use the card color, and all eight switches share this one list.
                int[] colors = new int[] {
                        headphonesSwitch.getBackColor().getColorForState(new int[] {
                                android.R.attr.state_checked },
                                ThemePalette.getAccentColor(getApplicationContext())
                        ),
                        ThemePalette.getCardColor(getApplicationContext())
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);

                headphonesSwitch.setBackColor(colorStateList);
                bluetoothSwitch.setBackColor(colorStateList);
                audioFocusSwitch.setBackColor(colorStateList);
                updateOnStartSwitch.setBackColor(colorStateList);
                saveImagesSwitch.setBackColor(colorStateList);
                startFavoritesSwitch.setBackColor(colorStateList);
                metadataSwitch.setBackColor(colorStateList);
                wifiSwitch.setBackColor(colorStateList);
            }
        }

        // Listeners are attached only after the setChecked calls above, so loading the stored
        // values does not trigger them.
        headphonesSwitch.setOnCheckedChangeListener(new AuricularesCheckListener(this));
        bluetoothSwitch.setOnCheckedChangeListener(new BluetoothCheckListener(this));
        startFavoritesSwitch.setOnCheckedChangeListener(new StartFavoritesCheckListener(this));
        wifiSwitch.setOnCheckedChangeListener(new WifiCheckListener(this));
        updateOnStartSwitch.setOnCheckedChangeListener(new UpdateOnStartCheckListener(this));
        metadataSwitch.setOnCheckedChangeListener(new Id3MetadataCheckListener(this));
        saveImagesSwitch.setOnCheckedChangeListener(new SaveImagesSwitchListener(this));
        // Mode 1 of the shared listener is this screen's audio focus switch.
        audioFocusSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));

        // The event carries an Accion entry and is logged under the Usuario name.
        Bundle datos = new Bundle();
        datos.putString("Accion", "Ver Configuración");
        Analytics.getInstance(getApplicationContext()).logEvent(datos, "Usuario");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled, and only the first grant result is read. An empty result
        // array, as after a cancelled request, leaves the switch and the setting untouched.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bluetoothSwitch.setChecked(true);
                AppSettings.getInstance().setBluetoothEnabled(getApplicationContext(), true);
            }

            else {
                // On denial only the switch is unchecked here and the stored setting is not
                // written. The user then sees a dialog with the permission-required title, the
                // custom layout and a single accept button.
                bluetoothSwitch.setChecked(false);

                View contentView = View.inflate(this, R.layout.activity_configuracion_dialogo_permisos, null);

                AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(this);
                builder.title(R.string.txtPermisoRequerido);
                builder.customView(contentView);
                builder.positiveText(R.string.msjAceptar);
                // The color is set on the builder's field and has to be in place before the
                // AppDialog is built from that builder.
                builder.backgroundColor = ThemePalette.getCardColor(getApplicationContext());

                permissionDialog = new AppDialog(builder);
                permissionDialog.show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (permissionDialog != null) {
            // Dismissing a dialog that is still showing when the activity is destroyed keeps its
            // window from leaking.
            if (permissionDialog.isShowing()) permissionDialog.dismiss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with the same transition as the back button and consumes
        // the event. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Without the permission the stored Bluetooth setting is switched off
    public final boolean tienePermisoBluetooth() {
        // Below API 23 permissions are granted at install time, so the check returns true. From
        // API 31 on, the runtime permission checked is BLUETOOTH_CONNECT, and between those levels
        // it is BLUETOOTH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permiso = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.BLUETOOTH";

            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(permiso))
                return true;

            else
                AppSettings.getInstance().setBluetoothEnabled(getApplicationContext(), false);
        }

        else
            return true;

        // This is reached only on API 23 and above when the permission is not granted, after the
        // stored setting has been cleared.
        return false;
    }
}
