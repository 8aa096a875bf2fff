/*
 * A vertical, non-reversed LinearLayoutManager whose child layout pass catches any exception and
 * logs it instead of letting it reach RecyclerView.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager que captura y registra las excepciones al distribuir sus hijos.
 */

public final class SafeLinearLayoutManager extends LinearLayoutManager {
    /**
     * Orientation and reverse layout are fixed; only the context comes from the caller.
     */
    public SafeLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception is swallowed: the caller sees a normal return, and only logcat under tag
        // "LogmiRadio" records it.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log.e("LogmiRadio", "Error onLayoutChildren() -> " + e);
        }
    }
}
