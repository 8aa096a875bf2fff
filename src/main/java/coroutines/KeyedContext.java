package coroutines;

import na.p;
import lang.support.Preconditions;

public interface KeyedContext {
    <R> R fold(R r, p<? super R, ? super Element2, ? extends R> function2);

    <E extends Element2> E get(Key<E> key);

    KeyedContext minusKey(Key<?> key);

    public interface Element2 extends KeyedContext {
        @Override // coroutines.KeyedContext
        <E extends Element2> E get(Key<E> key);

        Key<?> getKey();

        public final class ElementOps {
            public static <E extends Element2> E getElement(Element2 element2, Key<E> key) {
                Preconditions.checkNotNullParameter(key, "key");
                // The unchecked cast relies on each Key<E> only ever being the key of an element
                // of type E.
                if (Preconditions.areEqual(element2.getKey(), key)) {
                    return (E) element2;
                }
                return null;
            }

            public static KeyedContext withoutKey(Element2 element2, Key<?> key) {
                Preconditions.checkNotNullParameter(key, "key");
                // Removing the element's own key leaves EmptyContext.EMPTY; any other key leaves
                // the element as it is.
                return Preconditions.areEqual(element2.getKey(), key) ? EmptyContext.EMPTY : element2;
            }
        }
    }

    public interface Key<E extends Element2> {
    }
}
