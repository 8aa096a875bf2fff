package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only ItemTouchHelper callback: rows move in every direction (lists and grids), there is no
 * swipe, and a drag starts from the row's handle (startDrag), not from a long press.
 */
public final class DragCallback extends ItemTouchHelper.Callback {
    public final DragAdapter adapter;

    public DragCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every direction is allowed so rows can also move sideways across columns in a grid.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts only when the row's handle calls startDrag; a long press on the row does
        // nothing.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // NO_POSITION means a holder is no longer bound to a row, so the move is refused rather
        // than applied to a wrong index.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false;

        // The row follows the finger on screen; the holder moves the data and saves the order.
        ((RecyclerView.Adapter<?>) adapter).notifyItemMoved(from, to);
        ((DragViewHolder) source).onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
