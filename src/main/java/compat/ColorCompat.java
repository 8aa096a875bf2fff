package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour resource's value for the context's theme (hands on to AndroidX's ContextCompat). */
public final class ColorCompat {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
