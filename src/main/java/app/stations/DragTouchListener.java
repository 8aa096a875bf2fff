package app.stations;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag as soon as the drag handle is touched, without waiting for a long press.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final FavoritesAdapter owner;
    public final FavoritesAdapter.FavoriteViewHolder holder;

    public DragTouchListener(FavoritesAdapter owner, FavoritesAdapter.FavoriteViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final FavoritesAdapter owner = this.owner;
        final RecyclerView.ViewHolder holder = this.holder;

        // Calls performClick so accessibility click handling still runs for a touch handled here.
        view.performClick();

        // Start dragging the holder through the item touch helper. The touch is always reported
        // as consumed. Only the finger going down starts it: the helper follows the rest of the
        // gesture itself.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) owner.dragHelper.startDrag(holder);

        return true;
    }
}
