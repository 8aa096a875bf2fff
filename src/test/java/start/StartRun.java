/*
 * Drives the app from its splash screen to the main screen through AppDriver, then prints each
 * tab's group and station names, saves a PNG of the first tab and taps the first featured station
 * to start playback. Results appear only as printed lines, except that a missing view or view
 * holder throws a NullPointerException and fails the run.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import brivorio.miradiobr.R;

/** The program's start under Robolectric (run by StartProgram, not a test of the suite). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void start() throws Exception {
        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.txtSplashScreen)).getText());
        ActivityPrincipal main = AppDriver.openMain(splash).get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager2 pager = main.findViewById(R.id.paginador);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Jumping without smooth scroll, then AppDriver.run(500), leaves page i bound so its
            // view holder below exists; a page not yet bound would give a null holder and a
            // NullPointerException.
            pager.setCurrentItem(i, false);
            AppDriver.run(500);
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
            // ViewPager2 keeps its pages in a RecyclerView at child 0, so adapter position i is
            // the page for tab i.
            View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(i).itemView;
            for (String group : AppDriver.texts(page, R.id.txttitulo_filagrupo)) {
                System.out.println("  group: " + group);
            }
            for (String station : AppDriver.texts(page, R.id.txtnombre_filaemisora)) {
                System.out.println("  station: " + station);
            }
        }
        pager.setCurrentItem(0, false);
        AppDriver.run(500);
        View root = main.getWindow().getDecorView();
        // With NATIVE graphics the draw fills real pixels; a decor view not yet laid out has zero
        // size, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot-main.png");

        // A tap on the first featured station plays it through the player service.
        ((RecyclerView) main.findViewById(R.id.lista_emisoras)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Polls at most 300 times, AppDriver.run(100) each, until the state ends with
        // "Reproduciendo" and a stream title has arrived; if that never happens the loop just ends
        // and the line below prints whatever state was reached.
        for (int i = 0; i < 300 && !(main.service.playerState.endsWith("Reproduciendo") && !main.service.streamTitle.isEmpty()); i++) {
            AppDriver.run(100);
        }
        System.out.println("Player: " + main.service.currentStation.name + " | " + main.service.playerState
                + " | " + ((TextView) main.findViewById(R.id.txtMensaje)).getText()
                + " | " + ((TextView) main.findViewById(R.id.txtSubMensaje)).getText());
    }
}
