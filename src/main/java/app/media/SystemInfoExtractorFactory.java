/*
 * Combines several roles: an extractors factory limited to ADTS, a reflective lookup of an
 * extractor constructor, a consumer that runs a source holder's callback, a ListenerSet event that
 * signals reset, a restorer of AudioAttributes from a Bundle, and a map from index to standard
 * Java system property name. The pieces share no state: no field is declared and neither
 * constructor keeps its arguments, so each method depends only on its inputs.
 */
package app.media;

import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.Map;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Util;
import extractor.ExtractorRegistry;
import listeners.PlaybackListener;
import source.SourceList;

public final class SystemInfoExtractorFactory implements Bundleable.Creator, ExtractorRegistry.Loader.ConstructorProvider, ExtractorsFactory, Consumer, ListenerSet.Event {

    @Override
    public final Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        int[] order = ExtractorRegistry.defaultOrder;
        // Loads the class by name through the caller's class loader, checks that it extends
        // Extractor and returns its public no-argument constructor. A missing class gives
        // ClassNotFoundException, a class that is not an Extractor gives ClassCastException, and a
        // class with no such constructor gives NoSuchMethodException.
        return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
    }

    /**
     * Runs the holder's callback directly, on whatever thread calls accept.
     */
    @Override
    public final void accept(Object obj) {
        ((SourceList.Holder) obj).callback.invoke();
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackListener) obj).onReset();
    }

    @Override
    public final Extractor[] createExtractors() {
        // Each call creates a fresh ADTS extractor, so no parsing state carries between sources.
        return new Extractor[]{new AdtsExtractor()};
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // Ignores the URI and map and defers to the no-argument form.
        return createExtractors();
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        // Keys are the field indices 0 to 4 written in base 36, so index 2 is stored under "2".
        // Each missing key falls back to a default, here the unknown content type.
        int contentType = bundle.containsKey(Util.intToStringMaxRadix(0)) ? bundle.getInt(Util.intToStringMaxRadix(0)) : C.AUDIO_CONTENT_TYPE_UNKNOWN;
        int flags = bundle.containsKey(Util.intToStringMaxRadix(1)) ? bundle.getInt(Util.intToStringMaxRadix(1)) : 0;
        // Usage defaults to media when absent, and capture policy defaults to allow-all.
        int usage = bundle.containsKey(Util.intToStringMaxRadix(2)) ? bundle.getInt(Util.intToStringMaxRadix(2)) : C.USAGE_MEDIA;
        int allowedCapturePolicy = bundle.containsKey(Util.intToStringMaxRadix(3)) ? bundle.getInt(Util.intToStringMaxRadix(3)) : C.ALLOW_CAPTURE_BY_ALL;
        // Spatialization behaviour comes from key "4", else auto, so an empty Bundle yields
        // attributes built entirely from defaults.
        return new AudioAttributes.Builder().setContentType(contentType).setFlags(flags).setUsage(usage).setAllowedCapturePolicy(allowedCapturePolicy).setSpatializationBehavior(bundle.containsKey(Util.intToStringMaxRadix(4)) ? bundle.getInt(Util.intToStringMaxRadix(4)) : C.SPATIALIZATION_BEHAVIOR_AUTO).build();
    }

    public SystemInfoExtractorFactory(int kind) {
    }

    public SystemInfoExtractorFactory(int kind, long value, PlaybackListener.EventInfo eventInfo) {
    }

    /**
     * Maps 1 to 28 onto standard system property keys, for example 20 to "os.name" and 28 to
     * "user.dir". The result names a property and does not read its value.
     */
    public static String systemPropertyName(int systemPropertyIndex) {
        String str;
        switch (systemPropertyIndex) {
            case 1:
                str = "java.version";
                break;
            case 2:
                str = "java.vendor";
                break;
            case 3:
                str = "java.vendor.url";
                break;
            case 4:
                str = "java.home";
                break;
            case 5:
                str = "java.vm.specification.version";
                break;
            case 6:
                str = "java.vm.specification.vendor";
                break;
            case 7:
                str = "java.vm.specification.name";
                break;
            case 8:
                str = "java.vm.version";
                break;
            case 9:
                str = "java.vm.vendor";
                break;
            case 10:
                str = "java.vm.name";
                break;
            case 11:
                str = "java.specification.version";
                break;
            case 12:
                str = "java.specification.vendor";
                break;
            case 13:
                str = "java.specification.name";
                break;
            case 14:
                str = "java.class.version";
                break;
            case 15:
                str = "java.class.path";
                break;
            case 16:
                str = "java.library.path";
                break;
            case 17:
                str = "java.io.tmpdir";
                break;
            case 18:
                str = "java.compiler";
                break;
            case 19:
                str = "java.ext.dirs";
                break;
            case 20:
                str = "os.name";
                break;
            case 21:
                str = "os.arch";
                break;
            case 22:
                str = "os.version";
                break;
            case 23:
                str = "file.separator";
                break;
            case 24:
                str = "path.separator";
                break;
            case 25:
                str = "line.separator";
                break;
            case 26:
                str = "user.name";
                break;
            case 27:
                str = "user.home";
                break;
            case 28:
                str = "user.dir";
                break;
            default:
                // Indices outside 1 to 28, including 0, raise a NullPointerException because the
                // thrown reference is null.
                throw null;
        }
        return str;
    }
}
