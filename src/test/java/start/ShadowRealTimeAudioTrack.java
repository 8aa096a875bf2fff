package start;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for a device's audio output, used by the start and the tests alike (declared in
 * robolectric.properties). Robolectric's own AudioTrack counts every frame as played the moment it
 * is written; a device plays them at the track's sample rate. Here the playback head moves with
 * elapsed time at that rate while the track plays, and never past the frames written.
 */
@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedFrames;
    /** When playedFrames was last brought up to date; -1 while the track is paused. */
    private long sinceNanos = -1;

    @Implementation
    protected void native_start() {
        sinceNanos = System.nanoTime();
    }

    @Implementation
    protected void native_pause() {
        // Counts the frames up to the pause before the clock stops.
        advance();
        sinceNanos = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedFrames = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        advance();
        return (int) playedFrames;
    }

    private void advance() {
        if (sinceNanos < 0) {
            return;
        }
        long now = System.nanoTime();
        long written = super.getPlaybackHeadPosition();
        long frames = (now - sinceNanos) * track.getSampleRate() / 1_000_000_000L;
        if (playedFrames + frames >= written) {
            // Every written frame has played: the output waits for more.
            playedFrames = written;
            // The wait is not banked: frames written later start counting from now.
            sinceNanos = now;
        } else {
            playedFrames += frames;
            // Only the time of the whole frames counted is taken off, so the fraction left carries
            // over: 1.3 ms at 8000 Hz counts 10 frames and moves the mark 1.25 ms.
            sinceNanos += frames * 1_000_000_000L / track.getSampleRate();
        }
    }
}
