package source;

import kotlin.jvm.functions.Function0;

/** Entries of a source list. */
public final class SourceList {

    private SourceList() {}

    /** Holds the callback to run for one entry. */
    public static final class Holder {
        public final Function0<?> callback;

        /**
         * The callback is stored as given, with no null check.
         */
        public Holder(Function0<?> callback) {
            this.callback = callback;
        }
    }
}
