/*
 * Key for an element subtype that keeps a cast function and the root of its chain of base keys.
 */
package coroutines;

import coroutines.KeyedContext.Element;
import coroutines.KeyedContext.Key;
import kotlin.jvm.functions.Function1;
import lang.support.Preconditions;

public abstract class AbstractKey<B extends Element, E extends B> implements Key<E> {
    public final Function1<Element, E> safeCast;
    public final Key<?> topKey;

    public AbstractKey(Key<B> key, Function1<? super Element, ? extends E> safeCast) {
        Preconditions.checkNotNullParameter(key, "baseKey");
        this.safeCast = (Function1<Element, E>) safeCast;
        // The chain is flattened to its first key that is not an AbstractKey. Given base K,
        // A.topKey is K, and a key built on A also gets K.
        this.topKey = key instanceof AbstractKey ? ((AbstractKey) key).topKey : key;
    }
}
