/*
 * Robolectric tests that drive the appearance, settings and privacy screens and check that each
 * choice lands in the stored preferences, in the values AppSettings reads back and, for themes, in
 * the colour of the main screen's app bar. Each test starts from a fresh application. Before it
 * reads back stored values, a test nulls AppSettings.instance again, so the check goes through a
 * newly made instance and not one that saw the change happen.
 */
package brivorio.miradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.material.shape.MaterialShapeDrawable;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.imageloader.ImageLoaderManager;
import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradiobr.R;
import support.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        // Both singletons are cleared so each test gets instances built over this test's
        // application, not ones left over from an earlier test.
        AppSettings.instance = null;
        ImageLoaderManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Declaring the player service unbindable makes Robolectric refuse any bindService call to
        // it, so screens that bind on start can be set up without a running service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AppConfig.getServiceClass()));
    }

    /** The colour the main screen's app bar shows in the stored theme. */
    private int mainAppBarColor() {
        // A new main activity is built on each call so it picks up whatever theme is stored at
        // that moment. The colour compared is the default-state fill of the app bar's
        // MaterialShapeDrawable background.
        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        return ((MaterialShapeDrawable) main.appBarLayout.getBackground()).getFillColor().getDefaultColor();
    }

    @Test
    public void themeAndBackgroundIndexesPickTheStyle() {
        // Theme index 7 with background index 2 must give the dark style TEMA_07_OSCURO. Choosing
        // the white background below gives plain TEMA_07 and stores background index 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("AparienciaIndexTema", 7).putInt("AparienciaIndexFondo", 2).commit();
        ActivityController<ActivityApariencia> controller = Robolectric.buildActivity(ActivityApariencia.class).setup();
        assertEquals(R.style.TEMA_07_OSCURO, controller.get().currentTheme);
        assertEquals(app.getColor(R.color.TEMA_07_PRIMARY), mainAppBarColor());

        // White background, then theme 12: each choice is stored and the screen comes back in it.
        controller.get().whiteBackgroundView.performClick();
        // Lets the work the click posted to the main looper run, such as the screen being rebuilt,
        // before currentTheme is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.TEMA_07, controller.get().currentTheme);
        controller.get().themeButton12.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.TEMA_12, controller.get().currentTheme);
        assertEquals(app.getColor(R.color.TEMA_12_PRIMARY), mainAppBarColor());
        // Drops the cached settings so the two indexes below come from what the clicks stored.
        AppSettings.instance = null;
        assertEquals(12, AppSettings.getInstance().getThemeIndex(app));
        assertEquals(1, AppSettings.getInstance().getBackgroundIndex(app));
    }

    @Test
    public void settingsSwitchesAreSavedAndReadByTheirSettings() {
        ActivityConfiguracion screen = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        // The wifi switch is flipped from its starting state, whatever that is, and the check
        // compares against its final state, so no default is assumed.
        screen.wifiSwitch.setChecked(!screen.wifiSwitch.isChecked());
        screen.metadataSwitch.setChecked(false);
        screen.updateOnStartSwitch.setChecked(false);
        screen.startFavoritesSwitch.setChecked(true);
        screen.headphonesSwitch.setChecked(false);
        screen.audioFocusSwitch.setChecked(false);

        AppSettings.instance = null;
        AppSettings settings = AppSettings.getInstance();
        assertEquals(screen.wifiSwitch.isChecked(), settings.isMobileDataEnabled(app));
        assertEquals(false, settings.showMetadata(app));
        assertEquals(false, settings.isStartupEnabled(app));
        assertEquals(true, settings.isStartTabEnabled(app));
        assertEquals(false, settings.isHeadphonesOnly(app));
        assertEquals(false, settings.isAudioFocusEnabled(app));
        // Turning audio focus off must also broadcast "Servicio.Notificar.Usar.AudioFocus". The
        // loop ORs over every broadcast the test sent, so any one match passes.
        boolean toldService = false;
        for (android.content.Intent sent : shadowOf(app).getBroadcastIntents()) {
            toldService |= "Servicio.Notificar.Usar.AudioFocus".equals(sent.getAction());
        }
        assertEquals(true, toldService);
    }

    @Test
    public void turningSaveImagesOffClearsTheImageCache() throws Exception {
        // A file under files/Imagenes and a 4×4 bitmap in the memory cache let the test see that
        // turning image saving off deletes stored images and empties the cache.
        File dir = new File(app.getFilesDir(), "Imagenes");
        dir.mkdirs();
        File image = new File(dir, "logo.png");
        assertTrue(image.createNewFile());
        ImageLoaderManager manager = ImageLoaderManager.getInstance(app);
        manager.memoryCache.set("logo", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        ActivityConfiguracion activity = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        // Saving starts switched on, so setChecked(false) is a real change; CompoundButton fires
        // its listener only when the state differs.
        assertTrue(activity.saveImagesSwitch.isChecked());
        activity.saveImagesSwitch.setChecked(false);

        assertFalse(image.exists());
        assertEquals(0, manager.memoryCache.size());
        // Reading with a default of true means only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GuardarImagenes", true));
        assertFalse(AppSettings.getInstance().isSaveImages(app));
    }

    @Test
    public void privacyTextsHaveWorkingLinks() {
        ActivityPrivacidad activity = Robolectric.buildActivity(ActivityPrivacidad.class).setup().get();
        TextView analytics = activity.findViewById(R.id.privacidad_Analytics);
        // LinkMovementMethod makes link spans respond to taps, and a non-empty getUrls shows the
        // text holds at least one URL span.
        assertTrue(analytics.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(analytics.getUrls().length > 0);
    }
}
