/*
 * Tests ThemePalette's color lookups, which follow the theme and background indices stored in
 * default preferences. It also covers its helpers for reading and writing a sync frame header and
 * for adding suppressed exceptions. Each themed call writes both indices and clears the settings
 * singleton, so the next lookup reads the new values.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.settings.AppSettings;

import brivorio.miradiobr.R;

import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import internal.FrameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePaletteTest {
    /**
     * commit writes the two indices synchronously, and clearing AppSettings.instance makes the
     * next getInstance load them instead of cached values.
     */
    private static Application themed(int theme, int background) {
        Application context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("AparienciaIndexTema", theme).putInt("AparienciaIndexFondo", background).commit();
        AppSettings.instance = null;
        return context;
    }

    @Test
    public void colorsFollowTheChosenThemeAndBackground() {
        // Theme 2 on background 1 gives theme 02's accent and dark primary colors with the shared
        // card color, and is not a dark theme.
        Application context = themed(2, 1);
        assertEquals(context.getColor(R.color.TEMA_02_ACCENT), ThemePalette.getAccentColor(context));
        assertEquals(context.getColor(R.color.TEMA_02_PRIMARY_DARK), ThemePalette.getPrimaryDarkColor(context));
        assertEquals(context.getColor(R.color.COLOR_FONDO_CARD), ThemePalette.getCardColor(context));
        assertFalse(ThemePalette.isDarkTheme(context));

        // The pair 19 and 2 counts as an extended theme and a dark one, so the primary text uses
        // the dark-mode color.
        context = themed(19, 2);
        assertTrue(ThemePalette.isExtendedTheme(context));
        assertTrue(ThemePalette.isDarkTheme(context));
        assertEquals(context.getColor(R.color.TEMA_19_PRIMARY), ThemePalette.getPrimaryColor(context));
        assertEquals(context.getColor(R.color.PRIMARY_TEXT_OSCURO), ThemePalette.getPrimaryTextColor(context));
        // an index outside 2..20 falls back to theme 01
        context = themed(0, 1);
        assertEquals(context.getColor(R.color.TEMA_01_ACCENT_LIGHT), ThemePalette.getAccentLightColor(context));
        assertTrue(ThemePalette.getPrimaryColor(context) != ThemePalette.getAccentColor(context));
    }

    @Test
    public void syncFrameHeaderIsReadAndWritten() {
        // sync word AC40, size 256, version 0, sequence counter 1, 48 kHz, frame rate index 3
        byte[] header = {(byte) 0xAC, 0x40, 0x01, 0x00, 0x00, 0x14, (byte) 0xC0};
        FrameInfo info = ThemePalette.parseFrameHeader(new ParsableBitArray(header));
        assertEquals(48000, info.sampleRate);
        // frameSize comes out as 260, four more than the 256 the header states.
        assertEquals(260, info.frameSize);
        assertEquals(1602, info.sampleCount);

        ParsableByteArray buffer = new ParsableByteArray();
        // The written header begins with the same sync word the parse case reads, and must match
        // the seven bytes below exactly.
        ThemePalette.writeSyncHeader(300, buffer);
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x40, -1, -1, 0x00, 0x01, 0x2C}, buffer.getData());

        IllegalStateException error = new IllegalStateException();
        // The helper ignores adding an exception to itself, which Throwable.addSuppressed would
        // reject, so only "second" ends up suppressed.
        ThemePalette.addSuppressedException(error, new RuntimeException("second"));
        ThemePalette.addSuppressedException(error, error);
        assertEquals(1, error.getSuppressed().length);
    }
}
