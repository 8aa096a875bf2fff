/*
 * Builds the app's dialogs on material-dialogs: DialogBuilder wraps Builder setters in chainable
 * methods, several under more than one name, and keeps a background colour and a positive-button
 * callback in public fields. Those fields reach the builder only when AppDialog's constructor
 * calls applyFields before handing the builder to MaterialDialog, so they must be set before the
 * dialog is constructed.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's themed dialog: a material-dialogs MaterialDialog built from a DialogBuilder whose
 * background colour and positive-button callback are set as fields.
 */
public class AppDialog extends MaterialDialog {
    public AppDialog(DialogBuilder builder) {
        // applyFields runs inside the super argument because Java allows no statement before
        // super, and the parent builds the dialog from the builder it receives.
        super(builder.applyFields());
    }

    public static class DialogBuilder extends MaterialDialog.Builder {
        public int backgroundColor;
        public MaterialDialog.SingleButtonCallback positiveCallback;

        public DialogBuilder(Context context) {
            super(context);
        }

        public DialogBuilder setTitle(int title) {
            title(title);
            return this;
        }

        public DialogBuilder setCustomView(View view) {
            customView(view, true);
            return this;
        }

        public DialogBuilder setView(View view) {
            return setCustomView(view);
        }

        public DialogBuilder customView(View view) {
            return setCustomView(view);
        }

        public DialogBuilder setPositiveText(int text) {
            positiveText(text);
            return this;
        }

        public DialogBuilder setPositiveButton(int text) {
            return setPositiveText(text);
        }

        public DialogBuilder setNegativeText(int text) {
            negativeText(text);
            return this;
        }

        public DialogBuilder setNegativeButton(int text) {
            return setNegativeText(text);
        }

        MaterialDialog.Builder applyFields() {
            // A colour of 0 counts as unset and leaves the builder's own background colour in
            // place.
            if (backgroundColor != 0) {
                backgroundColor(backgroundColor);
            }
            if (positiveCallback != null) {
                onPositive(positiveCallback);
            }
            return this;
        }
    }
}
