/*
 * Exercises three media factory classes through their results: which extractors they create, how
 * Bundles are read back into ExoPlayer's AudioAttributes and TrackSelectionParameters, and how
 * JSON is read into maps, lists and boxed values. The round trips compare against the object the
 * bundle was made from, so any key the reader drops or misreads makes equality fail.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFactoriesTest {
    @Test
    public void factoriesGiveTheirExtractors() {
        // Both arguments are null here; the result must still hold exactly one MP3 extractor.
        Extractor[] mp3 = new MediaExtractorsFactory().createExtractors(null, null);
        assertEquals(1, mp3.length);
        assertTrue(mp3[0] instanceof Mp3Extractor);
        // Only the first extractor of the array is checked.
        assertTrue(new SystemInfoExtractorFactory(0).createExtractors()[0] instanceof AdtsExtractor);
    }

    @Test
    public void bundlesAreReadBackIntoAudioAttributesAndTrackSelectionParameters() {
        // Content type and usage both differ from the defaults, so a reader that ignored either
        // key would fall back and fail the comparison.
        AudioAttributes speech = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setUsage(C.USAGE_VOICE_COMMUNICATION).build();
        assertEquals(speech, new SystemInfoExtractorFactory(0).fromBundle(speech.toBundle()));
        // missing keys take the defaults
        assertEquals(AudioAttributes.DEFAULT, new SystemInfoExtractorFactory(0).fromBundle(new Bundle()));

        // One field differs from the defaults so that the round trip has something to carry.
        TrackSelectionParameters parameters = TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT.buildUpon().setMaxAudioBitrate(128000).build();
        assertEquals(parameters, new PlaybackOptionsFactory().fromBundle(parameters.toBundle()));
    }

    @Test
    public void jsonValuesAreParsedIntoPlainObjects() throws Exception {
        // The JSON integer 128 must come back as a Long, 0.5 as a Double, and the array as a List
        // that keeps its null element.
        Object parsed = new PlaybackOptionsFactory().parse(new JsonReader(new StringReader(
                "{\"name\":\"Radio\",\"bitrate\":128,\"gain\":0.5,\"live\":true,\"tags\":[\"news\",null]}")));
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("name", "Radio");
        expected.put("bitrate", 128L);
        expected.put("gain", 0.5d);
        expected.put("live", true);
        expected.put("tags", Arrays.asList("news", null));
        assertEquals(expected, parsed);
        assertEquals(14L, PlaybackOptionsFactory.remainingAtLeast(10, 4, 20, 3));
        assertEquals(3L, PlaybackOptionsFactory.remainingAtLeast(30, 4, 20, 3));
    }
}
