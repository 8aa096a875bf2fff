package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import brivorio.miradio.activities.ActivityDespertador;

/**
 * "Allow" button of the alarm screen's permission dialog: opens the system page where the user lets
 * the app set exact alarms.
 */
public final class PermissionsClickListener implements MaterialDialog.SingleButtonCallback {
    public final ActivityDespertador activity;

    public PermissionsClickListener(ActivityDespertador activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // ACTION_REQUEST_SCHEDULE_EXACT_ALARM exists only from Android 12 (API 31); on older
        // versions the button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The package: URI opens the page for this app rather than a general list.
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
