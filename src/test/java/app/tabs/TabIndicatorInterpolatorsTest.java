/*
 * Checks two tab indicator interpolators. Two plain Views are laid out as tabs at 0–100 and
 * 100–300, and the test reads the bounds or alpha that each interpolator writes into the indicator
 * drawable at a given offset. The elastic one moves its two edges at different eased rates
 * depending on the direction of travel. The fade one keeps the indicator on the start tab until
 * halfway and then jumps it to the end tab.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabIndicatorInterpolatorsTest {
    private static View tab(int left, int right) {
        View view = new View(RuntimeEnvironment.getApplication());
        // Only left and right matter to the interpolators; the tab is 48 high with top 0.
        view.layout(left, 0, right, 48);
        return view;
    }

    @Test
    public void elasticIndicatorLeadsWithTheEdgeOnTheSideOfTravel() {
        ColorDrawable indicator = new ColorDrawable();
        // Top 44 and bottom 48 stay as set here in every expected rectangle, since only the
        // horizontal edges are moved.
        indicator.setBounds(0, 44, 100, 48);
        View start = tab(0, 100);
        View end = tab(100, 300);
        // at 0.5: 1 - cos(pi/4) = 0.29 for the trailing left edge, sin(pi/4) = 0.71 for the leading right edge
        new TabIndicatorElasticInterpolator().updateIndicatorForOffset(null, start, end, 0.5f, indicator);
        assertEquals(new Rect(29, 44, 241, 48), indicator.getBounds());
        // a quarter of the way: forward the right edge leads, backward the left edge leads
        new TabIndicatorElasticInterpolator().updateIndicatorForOffset(null, start, end, 0.25f, indicator);
        // At 0.25 the angle is pi/8: left = 100 × (1 − cos) ≈ 7.6, rounded to 8; right = 100 + 200
        // × sin ≈ 176.5, rounded to 177.
        assertEquals(new Rect(8, 44, 177, 48), indicator.getBounds());
        new TabIndicatorElasticInterpolator().updateIndicatorForOffset(null, end, start, 0.25f, indicator);
        // Backward from the 100–300 tab to the 0–100 tab, the left edge leads: 100 − 100 ×
        // sin(pi/8) ≈ 61.7, giving 62; the right edge trails: 300 − 200 × (1 − cos(pi/8)) ≈ 284.8,
        // giving 285.
        assertEquals(new Rect(62, 44, 285, 48), indicator.getBounds());
        new TabIndicatorElasticInterpolator().updateIndicatorForOffset(null, start, end, 1f, indicator);
        // At offset 1 the indicator matches the end tab exactly.
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
    }

    @Test
    public void fadeIndicatorFadesOutOnTheStartTabAndInOnTheEndTab() {
        ShapeDrawable indicator = new ShapeDrawable();
        indicator.setBounds(0, 44, 100, 48);
        View start = tab(0, 100);
        View end = tab(100, 300);
        TabIndicatorFadeInterpolator fade = new TabIndicatorFadeInterpolator();
        fade.updateIndicatorForOffset(null, start, end, 0.25f, indicator);
        assertEquals(new Rect(0, 44, 100, 48), indicator.getBounds());
        // Alpha falls twice as fast as the offset in the first half: 255 × (1 − 2 × 0.25) = 127.5,
        // shown as 127.
        assertEquals(127, indicator.getAlpha());
        fade.updateIndicatorForOffset(null, start, end, 0.5f, indicator);
        // At 0.5 the bounds jump to the end tab and alpha is 0, from which it rises back to 255 at
        // offset 1.
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
        assertEquals(0, indicator.getAlpha());
        fade.updateIndicatorForOffset(null, start, end, 1f, indicator);
        assertEquals(255, indicator.getAlpha());
    }
}
