/*
 * Bundles several small hooks: a lifecycle prepare step that does nothing, a ListenerSet event
 * that reports release, a JSON parser delegating to JsonValues.read, and a creator restoring
 * TrackSelectionParameters from a Bundle; the constructors keep no arguments.
 */
package app.media;

import android.os.Bundle;
import android.util.JsonReader;

import java.io.IOException;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import events.Lifecycle;
import json.JsonValues;
import listeners.PlaybackListener;

public final class PlaybackOptionsFactory implements ListenerSet.Event, Lifecycle.Hook, Bundleable.Creator, JsonValues.Parser {

    public PlaybackOptionsFactory() {
    }

    public PlaybackOptionsFactory(PlaybackListener.EventInfo eventInfo, Dispatcher.Options options) {
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackListener) obj).onReleased();
    }

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return JsonValues.read(jsonReader);
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        return TrackSelectionParameters.fromBundle(bundle);
    }

    /**
     * Returns 1 to 4 unchanged; any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public static int checkType(int type) {
        if (type == 1) {
            return 1;
        }
        if (type == 2) {
            return 2;
        }
        if (type == 3) {
            return 3;
        }
        if (type != 4) {
            throw null;
        }
        return 4;
    }

    // Time left of the total after the elapsed span, but never less than the minimum.
    public static long remainingAtLeast(long now, long start, long total, long minimum) {
        // With now 10, start 4, total 10 and minimum 2, elapsed is 6 and the result is 4; at now
        // 13 the remainder 1 is raised to 2.
        return Math.max(minimum, total - (now - start));
    }

}
