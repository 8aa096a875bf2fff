/*
 * Holds an immutable boolean that may be unset: hasValue tells whether value was supplied, and
 * equality and hashing use both fields, so the no-argument instance never equals FlagPair(false).
 */
package app.media;

import java.util.Arrays;

public final class FlagPair extends BaseFlags {

    public final boolean hasValue;
    public final boolean value;

    static {
        new StaticInitHelper();
    }

    public FlagPair() {
        this.hasValue = false;
        this.value = false;
    }

    public FlagPair(boolean value) {
        this.hasValue = true;
        this.value = value;
    }

    /**
     * Uses digits 0-9 then a-z, so 35 gives "z" and 36 gives "10".
     */
    public static String toBase36(int value) {
        return Integer.toString(value, Character.MAX_RADIX);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FlagPair)) {
            return false;
        }
        FlagPair that = (FlagPair) other;
        return this.value == that.value && this.hasValue == that.hasValue;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.hasValue), Boolean.valueOf(this.value)});
    }
}
