/*
 * Two small platform helpers: one builds non-hierarchical collection info for accessibility, the
 * other tints a shape.
 */
package chip;

import android.graphics.drawable.ShapeDrawable;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ViewHelper {
    public static AccessibilityNodeInfo.CollectionInfo newCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode);
    }

    public static void tintWhite(ShapeDrawable shapeDrawable) {
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        shapeDrawable.setTint(-1);
    }
}
