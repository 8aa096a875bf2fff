package provider.lazy;

import j9.b_2;

/**
 * Always yields null; DeferredProvider compares against a shared instance of it.
 */
public final class NullProvider implements b_2 {
    @Override
    public final Object get() {
        return null;
    }
}
