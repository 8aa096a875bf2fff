package extractor;

import java.lang.reflect.Constructor;

/** Order and loading of the media extractors. */
public final class ExtractorRegistry {

    /**
     * File types in the order extractors are tried (values of ExoPlayer's FileTypes): FLV, FLAC,
     * WAV, MP4, AMR, PS, OGG, TS, MATROSKA, ADTS, AC3, AC4, MP3, AVI, MIDI, JPEG.
     */
    public static final int[] defaultOrder = {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14};

    private ExtractorRegistry() {}

    /** Loads an extractor that is found by name at run time. */
    public static final class Loader {

        private Loader() {}

        /** Supplies the extractor's constructor. */
        public interface ConstructorProvider {
            Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException;
        }
    }
}
