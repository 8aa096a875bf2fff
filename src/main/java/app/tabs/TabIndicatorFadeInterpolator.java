/*
 * Switches the tab indicator by fading instead of sliding. For the first half of the offset it
 * sits under the start tab and its alpha goes from 1 to 0; for the second half it sits under the
 * end tab and its alpha goes from 0 back to 1.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.InterpolationUtils;

import app.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorFadeInterpolator extends TabIndicatorInterpolator {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View startView, View endView, float offset, Drawable drawable) {
        float alpha;
        // The same 0.5 threshold picks both the tab and the alpha branch, so the jump in position
        // happens when the indicator is fully transparent.
        RectF indicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, offset < 0.5f ? startView : endView);
        // fades out during the first half and back in during the second half
        if (offset < 0.5f) {
            alpha = InterpolationUtils.lerpInRange(1.0f, 0.0f, 0.0f, 0.5f, offset);
        } else {
            alpha = InterpolationUtils.lerpInRange(0.0f, 1.0f, 0.5f, 1.0f, offset);
        }
        drawable.setBounds((int) indicator.left, drawable.getBounds().top, (int) indicator.right, drawable.getBounds().bottom);
        // Alpha is a 0–1 fraction scaled to the drawable's 0–255 range and truncated, so 1.0
        // becomes 255.
        drawable.setAlpha((int) (alpha * 255.0f));
    }
}
