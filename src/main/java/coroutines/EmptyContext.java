/*
 * Context holding no elements, used through the single EMPTY instance that other code compares
 * against by identity.
 */
package coroutines;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import lang.support.Preconditions;

public final class EmptyContext implements KeyedContext, Serializable {
    public static final EmptyContext EMPTY = new EmptyContext();

    @Override // coroutines.KeyedContext
    public final <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> operation) {
        // There is nothing to visit, so the initial value comes back untouched.
        return r;
    }

    @Override // coroutines.KeyedContext
    public final <E extends Element> E get(Key<E> key) {
        Preconditions.checkNotNullParameter(key, "key");
        // Every lookup misses, whatever the key.
        return null;
    }

    public final int hashCode() {
        return 0;
    }

    @Override // coroutines.KeyedContext
    public final KeyedContext minusKey(Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        // Removing from nothing returns this same instance, so identity checks against EMPTY still
        // hold afterwards.
        return this;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
