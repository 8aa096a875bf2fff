/*
 * Serves three roles at once. It is an extractors factory that yields only an MP3 extractor, a
 * ListenerSet event that fires a listener's session start, update and finish callbacks, and a
 * Bundleable creator that rebuilds a BundledItem from a Bundle. Neither constructor keeps its
 * arguments, so every instance behaves alike.
 */
package app.media;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.util.ListenerSet;
import listeners.PlaybackListener;

public final class MediaExtractorsFactory implements Bundleable.Creator, ExtractorsFactory, ListenerSet.Event {
    public MediaExtractorsFactory() {
    }

    public MediaExtractorsFactory(PlaybackListener.EventInfo eventInfo, MediaItem entry, DrmSessionManager protectionManager) {
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The URI and map are ignored, so the choice never depends on the source.
        return createExtractors();
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a new array and a new extractor, so callers do not share extractor
        // state.
        return new Extractor[]{new Mp3Extractor()};
    }

    public static String statusName(int status) {
        if (status == 1) {
            return "OK";
        }
        if (status == 2) {
            return "BAD_CONFIG";
        }
        if (status == 3) {
            return "AUTH_ERROR";
        }
        // Any status other than 1 to 3, including 0, yields the four-letter string "null", not a
        // null reference.
        return "null";
    }

    @Override
    public void invoke(Object obj) {
        // The three callbacks run in this fixed order for each listener the event reaches.
        PlaybackListener listener = (PlaybackListener) obj;
        listener.onSessionStarted();
        listener.onSessionUpdated();
        listener.onSessionFinished();
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        try {
            return new BundledItem(bundle);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Passes on checked exceptions from the constructor without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
