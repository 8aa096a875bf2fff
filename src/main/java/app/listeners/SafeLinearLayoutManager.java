package app.listeners;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager que captura y registra las excepciones al distribuir sus hijos.
 */

public final class SafeLinearLayoutManager extends LinearLayoutManager {
    public SafeLinearLayoutManager() {
        // 1 is the vertical orientation.
        super(1);
    }

    @Override
    public final void e0(RecyclerView.t_2 recycler, RecyclerView.y_2 state) {
        // An exception during layout is logged and swallowed, so the list is left as it was laid
        // out before instead of the app crashing.
        try {
            super.e0(recycler, state);
        } catch (Exception e) {
            Log.e("LogmiRadio", "Error onLayoutChildren() -> " + e);
        }
    }
}
