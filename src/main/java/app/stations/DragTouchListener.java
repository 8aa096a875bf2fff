package app.stations;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.r;

import compat.ViewSupport;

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
        final RecyclerView.b0_2 holder = this.holder;

        // Calls performClick so accessibility click handling still runs for a touch handled here.
        view.performClick();

        // Start dragging the holder through the item touch helper
        r helper = owner.dragHelper;
        int flags = helper.m.b(holder);
        final int layoutDirection = ViewSupport.LayoutApi.getLayoutDirection(helper.r_2);

        // Convert relative movement flags to absolute ones for the layout direction
        final int relativeFlags = flags & 0x303030;
        if (relativeFlags != 0) {
            int absoluteFlags = flags & ~relativeFlags;
            int convertedFlags;
            if (layoutDirection == 0) {
                convertedFlags = relativeFlags >> 2;
            } else {
                final int shiftedFlags = relativeFlags >> 1;
                absoluteFlags |= ~0x303030 & shiftedFlags;
                convertedFlags = (shiftedFlags & 0x303030) >> 2;
            }
            flags = absoluteFlags | convertedFlags;
        }

        // Stops with a log entry when the callback allows no drag direction for this holder.
        if ((flags & 0xff0000) == 0) {
            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            return true;
        }
        // A holder that is not attached to the helper's RecyclerView cannot be dragged.
        if (holder.t.getParent() != helper.r_2) {
            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            return true;
        }
        // Any previous velocity tracker is recycled before a new one is obtained, so trackers are
        // not leaked.
        VelocityTracker velocityTracker = helper.t;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        helper.t = VelocityTracker.obtain();
        helper.i = 0.0f;
        helper.h = 0.0f;
        // State 2 starts the drag. The touch is always reported as consumed, even on the error
        // paths.
        helper.r(holder, 2);

        return true;
    }
}
