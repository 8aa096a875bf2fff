/*
 * Checks that LifecycleFragment forwards its host's lifecycle to each registered
 * LifecycleCallback. A Recorder callback logs every call it gets and is registered before the
 * fragment joins an already started FragmentActivity. An activity result and a state save are then
 * passed in directly, and the activity is paused, stopped and destroyed. The final log must show
 * the events in exactly that order.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleFragmentTest {
    /**
     * Logs each call it receives, in order; onCreate logs the saved "k" value, or "-" when there
     * is no state.
     */
    static final class Recorder extends LifecycleCallback {
        final List<String> events = new ArrayList<>();

        Recorder() {
            super(null);
        }

        @Override
        public void onCreate(Bundle state) {
            events.add("create:" + (state == null ? "-" : state.getString("k")));
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onSaveInstanceState(Bundle out) {
            // Writes "k" so the test can find the callback's state nested in the fragment's
            // bundle.
            out.putString("k", "saved");
            events.add("save");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result:" + requestCode);
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }
    }

    @Test
    public void fragmentForwardsItsLifecycleToTheCallbacks() {
        LifecycleFragment fragment = new LifecycleFragment();
        Recorder recorder = new Recorder();
        // The map key "recorder" also names the sub-bundle that receives this callback's saved
        // state.
        fragment.lifecycleCallbacks.put("recorder", recorder);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so it catches up with the resumed activity
        // and forwards create, start and resume in turn.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "lifecycle").commitNow();
        // The state counter reads 3 once the fragment has caught up, and 5 after the activity is
        // destroyed.
        assertEquals(3, fragment.lifecycleState);
        assertSame(controller.get(), fragment.getHostActivity());

        // Request code 7 must reach the callback unchanged.
        fragment.onActivityResult(7, 0, null);
        Bundle saved = new Bundle();
        fragment.onSaveInstanceState(saved);
        assertEquals("saved", saved.getBundle("recorder").getString("k"));
        controller.pause().stop().destroy();
        assertEquals(5, fragment.lifecycleState);
        // Pause leaves no entry because the recorder does not override it.
        assertEquals("[create:-, start, resume, result:7, save, stop, destroy]", recorder.events.toString());
    }
}
