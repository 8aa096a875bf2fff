package coroutines;

import java.io.Serializable;

import na.p;
import lang.support.Preconditions;

public final class EmptyContext implements KeyedContext, Serializable {
    /**
     * Other code tests for emptiness by reference to this instance, so no other instance should be
     * used.
     */
    public static final EmptyContext EMPTY = new EmptyContext();

    @Override // coroutines.KeyedContext
    public final <R> R fold(R r, p<? super R, ? super Element2, ? extends R> function2) {
        // With no elements to visit, fold returns the initial value untouched.
        return r;
    }

    @Override // coroutines.KeyedContext
    public final <E extends Element2> E get(Key<E> key) {
        Preconditions.checkNotNullParameter(key, "key");
        return null;
    }

    public final int hashCode() {
        return 0;
    }

    @Override // coroutines.KeyedContext
    public final KeyedContext minusKey(Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        return this;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
