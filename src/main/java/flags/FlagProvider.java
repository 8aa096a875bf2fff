package flags;

/** Supplies the current flag set; {@link #INSTANCE} holds the defaults. */
public final class FlagProvider {

    /**
     * The default set wraps Boolean.FALSE, so INSTANCE.get().value() is never null.
     */
    public static final FlagProvider INSTANCE = new FlagProvider(new Flags(Boolean.FALSE));

    private final Flags flags;

    public FlagProvider(Flags flags) {
        this.flags = flags;
    }

    public Flags get() {
        return flags;
    }

    /** One flag set. */
    public static final class Flags {
        private final Object value;

        public Flags(Object value) {
            this.value = value;
        }

        public Object value() {
            return value;
        }
    }
}
