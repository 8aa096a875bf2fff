/*
 * Shows the given message in a Toast with the long display duration.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
