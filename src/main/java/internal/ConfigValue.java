package internal;

/** An integer configuration value. */
public final class ConfigValue {

    public final int value;

    /**
     * No range check: zero and negative values are kept as given.
     */
    public ConfigValue(int value) {
        this.value = value;
    }
}
