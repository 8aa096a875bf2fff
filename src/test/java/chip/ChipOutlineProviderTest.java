/*
 * Checks that ChipOutlineProvider takes the outline from the chip's drawable: with the drawable
 * bounds set to 200×64, the outline must be non-empty and a rectangle of positive width.
 */
package chip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChipOutlineProviderTest {
    @Test
    public void outlineComesFromTheChipDrawable() {
        // Chip reads Material attributes, so the plain Application from @Config is wrapped in a
        // MaterialComponents theme.
        Chip chip = new Chip(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        chip.setText("Rock");
        chip.getChipDrawable().setBounds(0, 0, 200, 64);
        Outline outline = new Outline();
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        assertFalse(outline.isEmpty());
        Rect bounds = new Rect();
        // getRect succeeds only for rect or round-rect outlines, which is what the chip's drawable
        // is expected to give.
        assertTrue(outline.getRect(bounds));
        assertTrue(bounds.width() > 0);
    }
}
