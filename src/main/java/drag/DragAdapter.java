package drag;

/**
 * Marks an adapter whose rows can be reordered by dragging through {@link DragCallback}. Its view
 * holders implement {@link DragViewHolder}.
 */
public interface DragAdapter {
}
