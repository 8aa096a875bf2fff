/*
 * Provider whose value may come later: while delegate is NULL_PROVIDER the value is pending, and
 * set installs the real provider. whenAvailable runs a listener at once if set has already
 * happened, otherwise chains it onto handler. set then runs that chain once with the new provider.
 */
package provider.lazy;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class DeferredProvider<T> implements Provider<T>, Deferred<T> {
    public static final Deferred.DeferredHandler NOOP_HANDLER = p -> {};
    public static final NullProvider NULL_PROVIDER = new NullProvider();
    public Deferred.DeferredHandler<T> handler;
    public volatile Provider<T> delegate;

    @Override
    public final T get() {
        return delegate.get();
    }

    public DeferredProvider(Deferred.DeferredHandler handler, Provider provider) {
        this.handler = handler;
        this.delegate = provider;
    }

    @Override
    public final void whenAvailable(Deferred.DeferredHandler<T> listener) {
        Provider<T> delegate = this.delegate;
        // Fast path without the lock; the volatile field is read again under the lock, because set
        // may run in between.
        if (delegate != NULL_PROVIDER) {
            listener.handle(delegate);
        } else {
            Provider toNotify = null;
            synchronized (this) {
                delegate = this.delegate;
                if (delegate != NULL_PROVIDER) {
                    toNotify = delegate;
                } else {
                    Deferred.DeferredHandler<T> previous = this.handler;
                    // Appends the listener after the handlers already queued, so all of them run
                    // in registration order when set fires.
                    this.handler = p -> {
                        previous.handle(p);
                        listener.handle(p);
                    };
                }
            }

            if (toNotify != null) {
                // toNotify is non-null only when set ran between the two checks; delegate then
                // already holds the new provider.
                listener.handle(delegate);
            }

        }
    }

    /**
     * Hands over the delegate once it is available: later get calls use it, and the handlers
     * queued so far run once, outside the lock. It can be set only once.
     */
    public final void set(Provider<T> provider) {
        if (this.delegate != NULL_PROVIDER) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.DeferredHandler<T> queued;
        synchronized (this) {
            queued = this.handler;
            this.handler = null;
            this.delegate = provider;
        }
        queued.handle(provider);
    }
}
