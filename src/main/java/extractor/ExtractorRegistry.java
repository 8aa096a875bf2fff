package extractor;

import java.lang.reflect.Constructor;

import com.google.android.exoplayer2.util.FileTypes;

/** Order and loading of the media extractors. */
public final class ExtractorRegistry {

    /** File types in the order extractors are tried. */
    public static final int[] defaultOrder = {
            FileTypes.FLV, FileTypes.FLAC, FileTypes.WAV, FileTypes.MP4, FileTypes.AMR, FileTypes.PS,
            FileTypes.OGG, FileTypes.TS, FileTypes.MATROSKA, FileTypes.ADTS, FileTypes.AC3,
            FileTypes.AC4, FileTypes.MP3, FileTypes.AVI, FileTypes.MIDI, FileTypes.JPEG};

    private ExtractorRegistry() {}

    /** Loads an extractor that is found by name at run time. */
    public static final class Loader {

        private Loader() {}

        /** Supplies the extractor's constructor. */
        public interface ConstructorProvider {
            /**
             * Both checked exceptions arise when the extractor class or its constructor is absent
             * at run time.
             */
            Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException;
        }
    }
}
