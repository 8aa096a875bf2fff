/*
 * Provider that builds a set from a collection of element providers on the first get call, calling
 * each provider once. After that it reuses the built set and drops the provider list. Every call
 * returns an unmodifiable view of that set, so equal elements from different providers appear
 * once.
 */
package provider.lazy;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

public final class LazySetProvider<T> implements Provider {
    public volatile Set<T> resolved = null;
    public volatile Set<Provider<T>> providers;

    public LazySetProvider(Collection<Provider<T>> providers) {
        this.providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.providers.addAll(providers);
    }

    @Override
    public final Object get() {
        if (resolved == null) {
            synchronized (this) {
                // This second check, under the lock, stops two threads that both saw null from
                // resolving the providers twice.
                if (resolved == null) {
                    // Filled aside and published whole, so no caller sees a partial set.
                    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        for (Provider<T> provider : providers) {
                            set.add(provider.get());
                        }
                        resolved = set;
                        providers = null;
                    }
                }
            }
        }
        return Collections.unmodifiableSet(resolved);
    }
}
