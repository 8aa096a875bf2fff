/*
 * Unit tests for KeyedContext: elements carry a Key, are combined with plus, looked up with get,
 * removed with minusKey and walked with fold. Named and Interceptor print a short name, so folding
 * a context into a string shows which elements it holds and in what order.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class KeyedContextTest {
    /**
     * Each anonymous subclass is a separate object, so A and B are distinct keys even though both
     * have the type argument Named.
     */
    static final KeyedContext.Key<Named> A = new KeyedContext.Key<Named>() {};
    static final KeyedContext.Key<Named> B = new KeyedContext.Key<Named>() {};

    static final class Named extends AbstractElement {
        final String name;

        Named(KeyedContext.Key<?> key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final class Interceptor extends AbstractElement implements ContextInterceptor {
        Interceptor() {
            super(ContextInterceptor.InterceptorKey.KEY);
        }

        @Override
        public String toString() {
            return "I";
        }
    }

    /**
     * Concatenates each element's toString from left to right, starting from "". For a.plus(b)
     * this gives "ab".
     */
    private static String names(KeyedContext context) {
        return context.fold("", (acc, e) -> acc + e);
    }

    @Test
    public void plusGetMinusKeyAndFold() {
        Named a = new Named(A, "a");
        Named b = new Named(B, "b");
        KeyedContext ab = a.plus(b);
        assertSame(a, ab.get(A));
        assertSame(b, ab.get(B));
        assertEquals("ab", names(ab));
        // Removing one key from a two-element context returns the other element itself, not a
        // one-element wrapper.
        assertSame(b, ab.minusKey(A));
        assertSame(a, ab.minusKey(B));
        // Removing a key that is not present returns the very same context.
        assertSame(ab, ab.minusKey(ContextInterceptor.InterceptorKey.KEY));
        assertSame(EmptyContext.EMPTY, a.minusKey(A));
        assertSame(a, a.plus(EmptyContext.EMPTY));
        assertNull(EmptyContext.EMPTY.get(A));
    }

    @Test
    public void plusReplacesSameKeyAndKeepsInterceptorOutermost() {
        Named a = new Named(A, "a");
        Named b = new Named(B, "b");
        Interceptor interceptor = new Interceptor();
        // Adding an element under a key already present replaces the old one, so only "a2" is
        // left.
        assertEquals("a2", names(a.plus(new Named(A, "a2"))));

        // The interceptor is put first, yet the fold gives "abI": the combined context keeps the
        // interceptor as its outermost, last-folded element.
        KeyedContext context = interceptor.plus(new CombinedContext(b, a));
        assertEquals("abI", names(context));
        assertEquals("[a, b, I]", context.toString());
        assertSame(interceptor, context.get(ContextInterceptor.InterceptorKey.KEY));
        // Equality of CombinedContext is by content, since a newly built CombinedContext(b, a)
        // must equal the result.
        assertEquals(new CombinedContext(b, a), context.minusKey(ContextInterceptor.InterceptorKey.KEY));
    }
}
