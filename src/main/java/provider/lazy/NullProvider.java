/*
 * Provider that returns null on every call; DeferredProvider uses one shared instance as its
 * pending marker.
 */
package provider.lazy;

import com.google.firebase.inject.Provider;

public final class NullProvider implements Provider {
    @Override
    public final Object get() {
        return null;
    }
}
