package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import support.AppConfig;

/**
 * Fired by AlarmManager at the alarm time: starts the player service with its alarm action. A
 * one-time alarm is over once it rings, so it is marked off and the alarm screen's switch and the
 * main screen's alarm icon are told.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        if (!AlarmHelper.isRepeating(applicationContext)) {
            AlarmHelper.setScheduled(applicationContext, false);
            applicationContext.sendBroadcast(new Intent("Activity.Despertador.Desactivar.Switch")
                    .setPackage(applicationContext.getPackageName())
                    .putExtra("App_Flavor", AppConfig.getFlavor()));
            applicationContext.sendBroadcast(new Intent("Activity.Ocultar.Icono.Despertador")
                    .setPackage(applicationContext.getPackageName())
                    .putExtra("App_Flavor", AppConfig.getFlavor()));
        }
        Intent serviceIntent = new Intent(applicationContext, AppConfig.getServiceClass())
                .setAction("Servicio.Action.Iniciar.Despertador");
        ContextCompat.startForegroundService(applicationContext, serviceIntent);
    }
}
