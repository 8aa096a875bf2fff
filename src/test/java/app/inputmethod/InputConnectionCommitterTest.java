/*
 * Checks that InputConnectionCommitter passes content committed by an input method to its view's
 * receive-content listener. With no listener the commit returns false; once a listener for image
 * types is set, the same commit returns true and reaches it exactly once, marked as coming from
 * the input method and carrying the image URI.
 */
package app.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputConnectionCommitterTest {
    @Test
    public void committedContentGoesToTheViewsReceiver() {
        View view = new View(RuntimeEnvironment.getApplication());
        Uri image = Uri.parse("content://media.example.test/images/7");
        InputContentInfoCompat info = new InputContentInfoCompat(image, new ClipDescription("image", new String[] {"image/png"}), null);
        InputConnectionCommitter committer = new InputConnectionCommitter(view);

        // nobody takes the content: the commit is refused
        assertFalse(committer.onCommitContent(info, 0, null));

        List<ContentInfoCompat> received = new ArrayList<>();
        // Returning null from the listener means it consumed the whole payload.
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        assertTrue(committer.onCommitContent(info, 0, null));
        assertEquals(1, received.size());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received.get(0).getSource());
        assertEquals(image, received.get(0).getClip().getItemAt(0).getUri());
    }
}
