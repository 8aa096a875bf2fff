package provider.lazy;

import app.media.w1_2;
import j9.a_2;
import j9.b_2;

public final class DeferredProvider<T> implements b_2<T>, a_2<T> {
    public static final w1_2 LOCK = new w1_2();
    public static final NullProvider NULL_PROVIDER = new NullProvider();
    public a_2.a_3<T> listeners;
    public volatile b_2<T> delegate;

    @Override
    public final T get() {
        return delegate.get();
    }

    public DeferredProvider(w1_2 LOCK, b_2 provider) {
        this.listeners = LOCK;
        this.delegate = provider;
    }

    public final void a(a_2.a_3<T> listener) {
        b_2<T> delegate = this.delegate;
        // Fast path without the lock: once the delegate is no longer NULL_PROVIDER, the listener
        // runs at once.
        if (delegate != NULL_PROVIDER) {
            listener.a(delegate);
        } else {
            b_2 toNotify = null;
            synchronized (this) {
                // Rechecked under the lock so a delegate set meanwhile is not missed; otherwise
                // the listener is chained.
                delegate = this.delegate;
                if (delegate != NULL_PROVIDER) {
                    toNotify = delegate;
                } else {
                    this.listeners = new h3.s_2(this.listeners, listener);
                }
            }

            // The listener is called outside the lock.
            if (toNotify != null) {
                listener.a(delegate);
            }

        }
    }
}
