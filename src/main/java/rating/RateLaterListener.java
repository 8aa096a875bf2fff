package rating;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * "Later" on the rating prompt: the start counter ("ContEjecuciones") begins again from 0, so the
 * prompt comes back after the same number of starts.
 */
public final class RateLaterListener implements MaterialDialog.SingleButtonCallback {
    public final ActivityPrincipal activity;

    public RateLaterListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The in-memory counter is reset first so it reads 0 at once, since apply writes the
        // preference asynchronously. Both must be reset, or they disagree.
        AppSettings.getInstance().executionCount = 0L;
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putLong("ContEjecuciones", 0L).apply();
    }
}
