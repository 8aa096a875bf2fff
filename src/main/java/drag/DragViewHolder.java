package drag;

/**
 * A view holder that is told each step of a drag, from its old position to the new one.
 */
public interface DragViewHolder {
    /**
     * Called from onMove after notifyItemMoved; neither position is ever NO_POSITION.
     */
    void onItemMove(int fromPosition, int toPosition);
}
