/*
 * Contract for a keyed set of elements: look one up by key, remove one by key, or fold over all of
 * them. An Element is itself a context of one.
 */
package coroutines;

import kotlin.jvm.functions.Function2;
import lang.support.Preconditions;

public interface KeyedContext {
    <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    KeyedContext minusKey(Key<?> key);

    public interface Element extends KeyedContext {
        @Override // coroutines.KeyedContext
        <E extends Element> E get(Key<E> key);

        Key<?> getKey();

        /**
         * Single-element logic shared by elements. A key equal to the element's own key gives the
         * element from get and EMPTY from removal. Any other key gives null, or the element
         * unchanged.
         */
        public final class ElementOps {
            public static <E extends Element> E getElement(Element element, Key<E> key) {
                Preconditions.checkNotNullParameter(key, "key");
                if (Preconditions.areEqual(element.getKey(), key)) {
                    return (E) element;
                }
                return null;
            }

            public static KeyedContext withoutKey(Element element, Key<?> key) {
                Preconditions.checkNotNullParameter(key, "key");
                return Preconditions.areEqual(element.getKey(), key) ? EmptyContext.EMPTY : element;
            }
        }
    }

    /**
     * The type parameter ties each key to the element type that get returns for it.
     */
    public interface Key<E extends Element> {
    }
}
