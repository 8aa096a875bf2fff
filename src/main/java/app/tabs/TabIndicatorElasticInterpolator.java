/*
 * Moves a tab indicator drawable from one tab to another with an elastic stretch. The edge nearest
 * the destination runs ahead on a sine curve while the other edge trails on a one-minus-cosine
 * curve, so the indicator widens mid-swipe and narrows again by the end. Both tabs' indicator
 * rectangles come from the base class helper, and only the drawable's horizontal bounds change;
 * its top and bottom are kept.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.tabs.TabIndicatorInterpolator;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorElasticInterpolator extends TabIndicatorInterpolator {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View startView, View endView, float offset, Drawable drawable) {
        float rightFraction;
        float leftFraction;
        RectF startIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startView);
        RectF endIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endView);
        // the leading edge eases in and the trailing edge eases out, depending on the direction
        if (startIndicator.left < endIndicator.left) {
            double value = (double) offset;
            Double.isNaN(value);
            Double.isNaN(value);
            // Offset 0..1 maps to an angle of 0..π/2, so both curves start at 0 and end at 1. At
            // offset 0.5 the angle is π/4, which gives 1 − cos ≈ 0.29 for the left edge and sin ≈
            // 0.71 for the right edge when moving right.
            double angle = (value * 3.141592653589793d) / 2.0d;
            leftFraction = (float) (1.0d - Math.cos(angle));
            Double.isNaN(value);
            rightFraction = (float) Math.sin(angle);
        } else {
            double value = (double) offset;
            Double.isNaN(value);
            Double.isNaN(value);
            double angle = (value * 3.141592653589793d) / 2.0d;
            // Moving left, the roles swap so the left edge is the one that runs ahead.
            leftFraction = (float) Math.sin(angle);
            Double.isNaN(value);
            rightFraction = (float) (1.0d - Math.cos(angle));
        }
        // Each edge is interpolated with its own fraction, and the rectangle edges are cast to int
        // before lerp, so sub-pixel positions are dropped.
        drawable.setBounds(AnimationUtils.lerp((int) startIndicator.left, (int) endIndicator.left, leftFraction), drawable.getBounds().top, AnimationUtils.lerp((int) startIndicator.right, (int) endIndicator.right, rightFraction), drawable.getBounds().bottom);
    }
}
