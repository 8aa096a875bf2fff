/*
 * Base for a single context element, which is also a context holding only itself and is identified
 * by the key given at construction. get and minusKey match only that one key. fold calls the
 * operation exactly once. plus merges another context into this one through CombineElements.
 */
package coroutines;

import coroutines.KeyedContext.Element;
import coroutines.KeyedContext.Key;
import kotlin.jvm.functions.Function2;
import lang.support.Preconditions;

public abstract class AbstractElement implements Element {
    private final Key<?> key;

    public AbstractElement(Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override // coroutines.KeyedContext
    public <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> operation) {
        Preconditions.checkNotNullParameter(operation, "operation");
        return operation.invoke(r, this);
    }

    @Override // coroutines.KeyedContext.Element, coroutines.KeyedContext
    public <E extends Element> E get(Key<E> key) {
        return ElementOps.getElement(this, key);
    }

    @Override // coroutines.KeyedContext.Element
    public Key<?> getKey() {
        return this.key;
    }

    @Override // coroutines.KeyedContext
    public KeyedContext minusKey(Key<?> key) {
        return ElementOps.withoutKey(this, key);
    }

    public KeyedContext plus(KeyedContext keyedContext) {
        Preconditions.checkNotNullParameter(keyedContext, "context");
        // Adding EMPTY returns this unchanged. Otherwise the argument's elements are folded onto
        // this one, so each of them replaces an element here that has the same key.
        return keyedContext == EmptyContext.EMPTY ? this : (KeyedContext) keyedContext.fold(this, CombineElements.COMBINER);
    }
}
