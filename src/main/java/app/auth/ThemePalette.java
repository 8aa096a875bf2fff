/*
 * Maps the user's theme and background settings from AppSettings to color resources, and carries
 * unrelated helpers behind several single-method interfaces. Each color getter reads the setting
 * again on every call, so a changed theme applies to the next lookup with no cache to clear. Every
 * theme-indexed getter uses the same table: indices 2 to 20 pick the matching TEMA_NN resource,
 * and anything else falls back to TEMA_01. The frame helpers parse a bit-packed header into sample
 * rate, total size and sample count, and write a seven-byte header whose last three bytes hold a
 * size.
 */
package app.auth;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.List;

import kotlin.coroutines.Continuation;

import lang.support.Preconditions;

import androidx.core.content.ContextCompat;

import config.ConfigRegistry;
import config.ValueSupplier;

import dispatch.DescribedContinuation;

import flags.FlagProvider;

import com.google.android.exoplayer2.util.ParsableBitArray;
import internal.ConfigValue;
import internal.EngineFactory;
import internal.ErrorLogger;
import internal.FrameInfo;
import internal.JsonStreamFactory;
import internal.LongMapper;
import com.google.android.exoplayer2.util.ParsableByteArray;

import model.Configuration;
import model.ConfigurationBuilder;

import brivorio.miradiobr.R;

import org.json.JSONObject;

import outcome.Outcomes;

import kotlin.ResultKt;
import kotlin.internal.PlatformImplementationsKt;

import app.settings.AppSettings;

/**
 * Theme-level color mapping — returns the correct TEMA_XX resource
 * based on the current theme setting.
 */
public final class ThemePalette implements JsonStreamFactory, ErrorLogger, ValueSupplier, EngineFactory, LongMapper {

@Override
public Object toInputStream(JSONObject json) {
  // The JSON text is encoded as UTF-8, so non-ASCII characters become multi-byte sequences; each
  // call returns a new stream positioned at its start.
  Charset charset = StandardCharsets.UTF_8;
  return new ByteArrayInputStream(json.toString().getBytes(charset));
}

public static final void addSuppressedException(Throwable throwable, Throwable exception) {
  Preconditions.checkNotNullParameter(throwable, "<this>");
  Preconditions.checkNotNullParameter(exception, "exception");
  // Same-object pairs are skipped because Throwable.addSuppressed rejects a throwable suppressing
  // itself.
  if (throwable != exception) {
    PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
  }
}

public static final String describeObject(Continuation continuation) {
  // A DescribedContinuation supplies its own text and gets no identity-hash suffix.
  if (continuation instanceof DescribedContinuation) {
    return continuation.toString();
  }
  Object description;
  try {
    // The concatenation calls the continuation's toString, which may throw; the throwable is
    // caught and wrapped as a Kotlin Result failure instead of escaping.
    description = continuation + "@" + identityHashHex(continuation);
  } catch (Throwable e) {
    description = ResultKt.createFailure(e);
  }
  // When a failure was recorded, the class name stands in for toString, giving the class name, "@"
  // and the hex identity hash.
  return (String) (Outcomes.exceptionOrNull(description) != null ? continuation.getClass().getName() + "@" + identityHashHex(continuation) : description);
}

/**
 * Cycles through 0 to 7: values 0 to 6 advance by one, 7 wraps to 0, and any value outside that
 * range, such as -1 or 9, also returns 0.
 */
public static int nextIndex(int i) {
  switch (i) {
    case 0: return 1;
    case 1: return 2;
    case 2: return 3;
    case 3: return 4;
    case 4: return 5;
    case 5: return 6;
    case 6: return 7;
    default: return 0;
  }
}

public static final String identityHashHex(Object obj) {
  // identityHashCode ignores any overridden hashCode; a hash of 255 gives "ff", with no zero
  // padding.
  return Integer.toHexString(System.identityHashCode(obj));
}

public void logWarning(String message, Throwable error) {
}

public static final ThemePalette INSTANCE = new ThemePalette();
public static final ConfigValue DEFAULT_VALUE = new ConfigValue(3);
/**
 * Sample counts indexed by the 4-bit frame-rate field in parseFrameHeader: fourteen entries at
 * indices 0 to 13, and entry 13 (2048) is also used at the 44100 rate.
 */
public static final int[] SAMPLE_COUNTS = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};
public static final ThemePalette ALT_INSTANCE = new ThemePalette();

public ThemePalette() {}

public ThemePalette(ConfigurationBuilder builder) {
  new Configuration(builder.name, builder.label, builder.width, builder.height, builder.scale, builder.color,
      builder.style, builder.mode, builder.flags, builder.type, builder.priority, builder.tag);
}

public static boolean isDarkTheme(Context c) {
  // True only when the background index is exactly 2; every other value selects the non-dark
  // resources in the card, list and text getters.
  return AppSettings.getInstance().getBackgroundIndex(c) == 2;
}

public static boolean isExtendedTheme(Context c) {
  int idx = AppSettings.getInstance().getThemeIndex(c);
  // True for theme indices 17, 18, 19 and 20; the non-short-circuit | evaluates all four
  // comparisons but gives the same result as ||.
  return idx == 17 | idx == 18 | idx == 19 | idx == 20;
}

/**
 * Returns the accent (highlight) color for the active theme.
 */
public static int getAccentColor(Context c) {
  // Indices 2 to 20 map to the matching TEMA_NN accent; 1, 0, negatives and anything above 20 take
  // the default, so 21 returns TEMA_01_ACCENT.
  switch (AppSettings.getInstance().getThemeIndex(c)) {
    case 2:  return ContextCompat.getColor(c, R.color.TEMA_02_ACCENT);
    case 3:  return ContextCompat.getColor(c, R.color.TEMA_03_ACCENT);
    case 4:  return ContextCompat.getColor(c, R.color.TEMA_04_ACCENT);
    case 5:  return ContextCompat.getColor(c, R.color.TEMA_05_ACCENT);
    case 6:  return ContextCompat.getColor(c, R.color.TEMA_06_ACCENT);
    case 7:  return ContextCompat.getColor(c, R.color.TEMA_07_ACCENT);
    case 8:  return ContextCompat.getColor(c, R.color.TEMA_08_ACCENT);
    case 9:  return ContextCompat.getColor(c, R.color.TEMA_09_ACCENT);
    case 10: return ContextCompat.getColor(c, R.color.TEMA_10_ACCENT);
    case 11: return ContextCompat.getColor(c, R.color.TEMA_11_ACCENT);
    case 12: return ContextCompat.getColor(c, R.color.TEMA_12_ACCENT);
    case 13: return ContextCompat.getColor(c, R.color.TEMA_13_ACCENT);
    case 14: return ContextCompat.getColor(c, R.color.TEMA_14_ACCENT);
    case 15: return ContextCompat.getColor(c, R.color.TEMA_15_ACCENT);
    case 16: return ContextCompat.getColor(c, R.color.TEMA_16_ACCENT);
    case 17: return ContextCompat.getColor(c, R.color.TEMA_17_ACCENT);
    case 18: return ContextCompat.getColor(c, R.color.TEMA_18_ACCENT);
    case 19: return ContextCompat.getColor(c, R.color.TEMA_19_ACCENT);
    case 20: return ContextCompat.getColor(c, R.color.TEMA_20_ACCENT);
    default: return ContextCompat.getColor(c, R.color.TEMA_01_ACCENT);
  }
}

/**
 * Returns the light accent color for the active theme.
 */
public static int getAccentLightColor(Context c) {
  // Same index table as getAccentColor, using the ACCENT_LIGHT resources; index 7 gives
  // TEMA_07_ACCENT_LIGHT.
  switch (AppSettings.getInstance().getThemeIndex(c)) {
    case 2:  return ContextCompat.getColor(c, R.color.TEMA_02_ACCENT_LIGHT);
    case 3:  return ContextCompat.getColor(c, R.color.TEMA_03_ACCENT_LIGHT);
    case 4:  return ContextCompat.getColor(c, R.color.TEMA_04_ACCENT_LIGHT);
    case 5:  return ContextCompat.getColor(c, R.color.TEMA_05_ACCENT_LIGHT);
    case 6:  return ContextCompat.getColor(c, R.color.TEMA_06_ACCENT_LIGHT);
    case 7:  return ContextCompat.getColor(c, R.color.TEMA_07_ACCENT_LIGHT);
    case 8:  return ContextCompat.getColor(c, R.color.TEMA_08_ACCENT_LIGHT);
    case 9:  return ContextCompat.getColor(c, R.color.TEMA_09_ACCENT_LIGHT);
    case 10: return ContextCompat.getColor(c, R.color.TEMA_10_ACCENT_LIGHT);
    case 11: return ContextCompat.getColor(c, R.color.TEMA_11_ACCENT_LIGHT);
    case 12: return ContextCompat.getColor(c, R.color.TEMA_12_ACCENT_LIGHT);
    case 13: return ContextCompat.getColor(c, R.color.TEMA_13_ACCENT_LIGHT);
    case 14: return ContextCompat.getColor(c, R.color.TEMA_14_ACCENT_LIGHT);
    case 15: return ContextCompat.getColor(c, R.color.TEMA_15_ACCENT_LIGHT);
    case 16: return ContextCompat.getColor(c, R.color.TEMA_16_ACCENT_LIGHT);
    case 17: return ContextCompat.getColor(c, R.color.TEMA_17_ACCENT_LIGHT);
    case 18: return ContextCompat.getColor(c, R.color.TEMA_18_ACCENT_LIGHT);
    case 19: return ContextCompat.getColor(c, R.color.TEMA_19_ACCENT_LIGHT);
    case 20: return ContextCompat.getColor(c, R.color.TEMA_20_ACCENT_LIGHT);
    default: return ContextCompat.getColor(c, R.color.TEMA_01_ACCENT_LIGHT);
  }
}

/**
 * Returns the card background color for the active theme.
 */
public static int getCardColor(Context c) {
  // The choice follows the background setting through isDarkTheme, not the theme index.
  return ContextCompat.getColor(c, isDarkTheme(c) ? R.color.COLOR_FONDO_CARD_OSCURO : R.color.COLOR_FONDO_CARD);
}

public static int getListColor(Context c) {
  return ContextCompat.getColor(c, isDarkTheme(c) ? R.color.COLOR_FONDO_LISTA_OSCURO : R.color.COLOR_FONDO_LISTA);
}

/**
 * Returns the primary color for the active theme.
 */
public static int getPrimaryColor(Context c) {
  // Index 20 gives TEMA_20_PRIMARY, while 0 or an unset value falls to TEMA_01_PRIMARY.
  switch (AppSettings.getInstance().getThemeIndex(c)) {
    case 2:  return ContextCompat.getColor(c, R.color.TEMA_02_PRIMARY);
    case 3:  return ContextCompat.getColor(c, R.color.TEMA_03_PRIMARY);
    case 4:  return ContextCompat.getColor(c, R.color.TEMA_04_PRIMARY);
    case 5:  return ContextCompat.getColor(c, R.color.TEMA_05_PRIMARY);
    case 6:  return ContextCompat.getColor(c, R.color.TEMA_06_PRIMARY);
    case 7:  return ContextCompat.getColor(c, R.color.TEMA_07_PRIMARY);
    case 8:  return ContextCompat.getColor(c, R.color.TEMA_08_PRIMARY);
    case 9:  return ContextCompat.getColor(c, R.color.TEMA_09_PRIMARY);
    case 10: return ContextCompat.getColor(c, R.color.TEMA_10_PRIMARY);
    case 11: return ContextCompat.getColor(c, R.color.TEMA_11_PRIMARY);
    case 12: return ContextCompat.getColor(c, R.color.TEMA_12_PRIMARY);
    case 13: return ContextCompat.getColor(c, R.color.TEMA_13_PRIMARY);
    case 14: return ContextCompat.getColor(c, R.color.TEMA_14_PRIMARY);
    case 15: return ContextCompat.getColor(c, R.color.TEMA_15_PRIMARY);
    case 16: return ContextCompat.getColor(c, R.color.TEMA_16_PRIMARY);
    case 17: return ContextCompat.getColor(c, R.color.TEMA_17_PRIMARY);
    case 18: return ContextCompat.getColor(c, R.color.TEMA_18_PRIMARY);
    case 19: return ContextCompat.getColor(c, R.color.TEMA_19_PRIMARY);
    case 20: return ContextCompat.getColor(c, R.color.TEMA_20_PRIMARY);
    default: return ContextCompat.getColor(c, R.color.TEMA_01_PRIMARY);
  }
}

/**
 * Returns the dark primary color for the active theme (for status bar).
 */
public static int getPrimaryDarkColor(Context c) {
  // Same mapping with the PRIMARY_DARK resources; a theme index of 25 still returns
  // TEMA_01_PRIMARY_DARK.
  switch (AppSettings.getInstance().getThemeIndex(c)) {
    case 2:  return ContextCompat.getColor(c, R.color.TEMA_02_PRIMARY_DARK);
    case 3:  return ContextCompat.getColor(c, R.color.TEMA_03_PRIMARY_DARK);
    case 4:  return ContextCompat.getColor(c, R.color.TEMA_04_PRIMARY_DARK);
    case 5:  return ContextCompat.getColor(c, R.color.TEMA_05_PRIMARY_DARK);
    case 6:  return ContextCompat.getColor(c, R.color.TEMA_06_PRIMARY_DARK);
    case 7:  return ContextCompat.getColor(c, R.color.TEMA_07_PRIMARY_DARK);
    case 8:  return ContextCompat.getColor(c, R.color.TEMA_08_PRIMARY_DARK);
    case 9:  return ContextCompat.getColor(c, R.color.TEMA_09_PRIMARY_DARK);
    case 10: return ContextCompat.getColor(c, R.color.TEMA_10_PRIMARY_DARK);
    case 11: return ContextCompat.getColor(c, R.color.TEMA_11_PRIMARY_DARK);
    case 12: return ContextCompat.getColor(c, R.color.TEMA_12_PRIMARY_DARK);
    case 13: return ContextCompat.getColor(c, R.color.TEMA_13_PRIMARY_DARK);
    case 14: return ContextCompat.getColor(c, R.color.TEMA_14_PRIMARY_DARK);
    case 15: return ContextCompat.getColor(c, R.color.TEMA_15_PRIMARY_DARK);
    case 16: return ContextCompat.getColor(c, R.color.TEMA_16_PRIMARY_DARK);
    case 17: return ContextCompat.getColor(c, R.color.TEMA_17_PRIMARY_DARK);
    case 18: return ContextCompat.getColor(c, R.color.TEMA_18_PRIMARY_DARK);
    case 19: return ContextCompat.getColor(c, R.color.TEMA_19_PRIMARY_DARK);
    case 20: return ContextCompat.getColor(c, R.color.TEMA_20_PRIMARY_DARK);
    default: return ContextCompat.getColor(c, R.color.TEMA_01_PRIMARY_DARK);
  }
}

/**
 * Returns the light primary color for the active theme (for selection highlights).
 */
public static int getPrimaryLightColor(Context c) {
  // Same mapping with the PRIMARY_LIGHT resources.
  switch (AppSettings.getInstance().getThemeIndex(c)) {
    case 2:  return ContextCompat.getColor(c, R.color.TEMA_02_PRIMARY_LIGHT);
    case 3:  return ContextCompat.getColor(c, R.color.TEMA_03_PRIMARY_LIGHT);
    case 4:  return ContextCompat.getColor(c, R.color.TEMA_04_PRIMARY_LIGHT);
    case 5:  return ContextCompat.getColor(c, R.color.TEMA_05_PRIMARY_LIGHT);
    case 6:  return ContextCompat.getColor(c, R.color.TEMA_06_PRIMARY_LIGHT);
    case 7:  return ContextCompat.getColor(c, R.color.TEMA_07_PRIMARY_LIGHT);
    case 8:  return ContextCompat.getColor(c, R.color.TEMA_08_PRIMARY_LIGHT);
    case 9:  return ContextCompat.getColor(c, R.color.TEMA_09_PRIMARY_LIGHT);
    case 10: return ContextCompat.getColor(c, R.color.TEMA_10_PRIMARY_LIGHT);
    case 11: return ContextCompat.getColor(c, R.color.TEMA_11_PRIMARY_LIGHT);
    case 12: return ContextCompat.getColor(c, R.color.TEMA_12_PRIMARY_LIGHT);
    case 13: return ContextCompat.getColor(c, R.color.TEMA_13_PRIMARY_LIGHT);
    case 14: return ContextCompat.getColor(c, R.color.TEMA_14_PRIMARY_LIGHT);
    case 15: return ContextCompat.getColor(c, R.color.TEMA_15_PRIMARY_LIGHT);
    case 16: return ContextCompat.getColor(c, R.color.TEMA_16_PRIMARY_LIGHT);
    case 17: return ContextCompat.getColor(c, R.color.TEMA_17_PRIMARY_LIGHT);
    case 18: return ContextCompat.getColor(c, R.color.TEMA_18_PRIMARY_LIGHT);
    case 19: return ContextCompat.getColor(c, R.color.TEMA_19_PRIMARY_LIGHT);
    case 20: return ContextCompat.getColor(c, R.color.TEMA_20_PRIMARY_LIGHT);
    default: return ContextCompat.getColor(c, R.color.TEMA_01_PRIMARY_LIGHT);
  }
}

/**
 * Returns the primary text color for the active theme.
 */
public static int getPrimaryTextColor(Context c) {
  // Like the card and list getters, the text colors switch only with the background index, not
  // with the theme index.
  return ContextCompat.getColor(c, isDarkTheme(c) ? R.color.PRIMARY_TEXT_OSCURO : R.color.PRIMARY_TEXT);
}

public static int getSecondaryTextColor(Context c) {
  return ContextCompat.getColor(c, isDarkTheme(c) ? R.color.SECONDARY_TEXT_OSCURO : R.color.SECONDARY_TEXT);
}

/**
 * Reads a frame header and returns its sample rate, total frame size and sample count.
 */
public static FrameInfo parseFrameHeader(ParsableBitArray reader) {
  // Fields are read in a fixed bit order and each read advances the reader, so moving any read
  // shifts every later field.
  int syncWord = reader.readBits(16);
  int frameSize = reader.readBits(16);
  int headerSize;
  // A 16-bit size of 65535 means the real size follows in 24 bits and the header grows from 4 to 7
  // bytes: a size of 1000 gives a total of 1004, while an escaped 70000 gives 70007.
  if (frameSize == 65535) {
    frameSize = reader.readBits(24);
    headerSize = 7;
  } else {
    headerSize = 4;
  }
  int totalSize = frameSize + headerSize;
  // This sync word adds 2 more bytes, so 1004 becomes 1006.
  if (syncWord == 44097) {
    totalSize += 2;
  }
  // When the 2-bit field is 3, further 2-bit groups are read until a flag bit of 0; their values
  // are discarded and only the reader position matters.
  if (reader.readBits(2) == 3) {
    do {
      reader.readBits(2);
    } while (reader.readBit());
  }
  int sequenceCounter = reader.readBits(10);
  // Because && stops at a clear flag, the 3-bit value is read only when the flag is set, and 2
  // bits are skipped only when that value is positive.
  if (reader.readBit() && reader.readBits(3) > 0) {
    reader.skipBits(2);
  }
  // A set bit selects 48000 and a clear bit selects 44100.
  int sampleRate = true != reader.readBit() ? 44100 : 48000;
  int frameRateIndex = reader.readBits(4);
  int sampleCount;
  // At 44100 only index 13 is recognized, giving 2048; every other index at that rate falls to the
  // zero case.
  if (sampleRate == 44100 && frameRateIndex == 13) {
    sampleCount = SAMPLE_COUNTS[13];
  } else if (sampleRate == 48000 && frameRateIndex < 14) {
    sampleCount = SAMPLE_COUNTS[frameRateIndex];
    // Some frame rates alternate between two sample counts depending on the sequence counter.
    switch (sequenceCounter % 5) {
      case 1:
      case 3:
        if (frameRateIndex == 3 || frameRateIndex == 8) {
          sampleCount++;
        }
        break;
      case 2:
        if (frameRateIndex == 8 || frameRateIndex == 11) {
          sampleCount++;
        }
        break;
      case 4:
        if (frameRateIndex == 3 || frameRateIndex == 8 || frameRateIndex == 11) {
          sampleCount++;
        }
        break;
      default:
        break;
    }
  } else {
    // Unrecognized combinations of rate and index report 0 samples but still return the computed
    // rate and size.
    sampleCount = 0;
  }
  return new FrameInfo(sampleRate, totalSize, sampleCount);
}

/**
 * Writes a 7-byte sync header carrying the given size into {@code buffer}.
 */
public static void writeSyncHeader(int size, ParsableByteArray buffer) {
  // reset(7) limits the buffer to seven bytes, so indices 0 to 6 of the backing array are written
  // below.
  buffer.reset(7);
  byte[] data = buffer.getData();
  // The first four bytes are a fixed prefix; only the last three depend on size.
  data[0] = -84;
  data[1] = 64;
  data[2] = -1;
  data[3] = -1;
  // The size is stored big-endian in 24 bits: 70000 (0x011170) writes 0x01, 0x11, 0x70, and a size
  // of 2^24 or more keeps only its low 24 bits.
  data[4] = (byte) (size >> 16 & 0xff);
  data[5] = (byte) (size >> 8 & 0xff);
  data[6] = (byte) (size & 0xff);
}

@Override
public long identity(long that) {
  // Returns its argument unchanged, so 42 maps to 42.
  return that;
}

@Override
public Object getPayload() {
  List entries = ConfigRegistry.ENTRIES;
  // The value is read from the shared FlagProvider on each call and not cached here.
  return FlagProvider.INSTANCE.get().value();
}

@Override
public Object getSignatureInstance(String str, Provider provider) throws NoSuchAlgorithmException {
  // A null provider searches the default providers; otherwise only the given provider is asked.
  // Either way NoSuchAlgorithmException is thrown when the algorithm is unavailable.
  return provider == null ? Signature.getInstance(str) : Signature.getInstance(str, provider);
}

public void logError(Throwable error, String message, float value) {
}

}
