package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Places a TabLayout's selection indicator between two tabs for a scroll offset. This base moves
 * both edges linearly; subclasses change the easing.
 */
public class TabIndicatorInterpolator {

    /** The bounds of the tab view in its parent; empty when there is no tab. */
    public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View tab) {
        // A missing tab gives an all-zero rectangle, so that indicator edge moves towards x 0.
        if (tab == null) {
            return new RectF();
        }
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }

    /**
     * Sets the indicator's left and right between the start and end tabs, {@code offset} (0 to 1)
     * of the way; top and bottom stay as they are.
     */
    public void updateIndicatorForOffset(TabLayout tabLayout, View startView, View endView, float offset, Drawable drawable) {
        RectF startIndicator = calculateIndicatorWidthForTab(tabLayout, startView);
        RectF endIndicator = calculateIndicatorWidthForTab(tabLayout, endView);
        // Edges are cut to int before interpolation. For example, tabs at 0–100 and 200–300 with
        // offset 0.5 give left 100 and right 200.
        drawable.setBounds(AnimationUtils.lerp((int) startIndicator.left, (int) endIndicator.left, offset), drawable.getBounds().top, AnimationUtils.lerp((int) startIndicator.right, (int) endIndicator.right, offset), drawable.getBounds().bottom);
    }
}
