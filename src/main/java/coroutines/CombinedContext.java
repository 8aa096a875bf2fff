/*
 * Stores a context as a chain in which each node holds one element and a left context that is
 * either another CombinedContext or the final single element. get walks from the newest element
 * leftwards, fold visits elements leftmost first, and minusKey rebuilds only the nodes between the
 * top and the removed key. Equality compares the chains by size and membership.
 */
package coroutines;

import java.io.Serializable;

import coroutines.KeyedContext.Element;
import coroutines.KeyedContext.Key;
import kotlin.jvm.functions.Function2;
import lang.support.Preconditions;

/**
 * A context of two or more elements: {@code element} on top of the context {@code left}.
 */
public final class CombinedContext implements KeyedContext, Serializable {
    private final Element element;
    private final KeyedContext left;

    public CombinedContext(Element element, KeyedContext left) {
        Preconditions.checkNotNullParameter(element, "element");
        Preconditions.checkNotNullParameter(left, "left");
        this.element = element;
        this.left = left;
    }

    @Override // coroutines.KeyedContext
    public <E extends Element> E get(Key<E> key) {
        Preconditions.checkNotNullParameter(key, "key");
        CombinedContext current = this;
        // A loop rather than recursion walks nested nodes, so a long chain needs no extra stack;
        // the first match wins, so the outer element shadows an inner one with the same key.
        while (true) {
            E found = current.element.get(key);
            if (found != null) {
                return found;
            }
            KeyedContext next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                // The end of the chain is a plain element, whose own get gives the answer.
                return next.get(key);
            }
        }
    }

    @Override // coroutines.KeyedContext
    public <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> operation) {
        Preconditions.checkNotNullParameter(operation, "operation");
        // left is folded first, so for a chain built as A then B, fold(r, op) gives op(op(r, A),
        // B).
        return operation.invoke(left.fold(r, operation), element);
    }

    @Override // coroutines.KeyedContext
    public KeyedContext minusKey(Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        if (element.get(key) != null) {
            // Removing this node's element leaves just the left context.
            return left;
        }
        KeyedContext newLeft = left.minusKey(key);
        // If left holds no such key, it comes back as the same instance and this node is returned
        // unchanged, which the caller can test with ==.
        if (newLeft == left) {
            return this;
        }
        // When only this node's element remains, it is returned alone instead of paired with the
        // empty context.
        return newLeft == EmptyContext.EMPTY ? element : new CombinedContext(element, newLeft);
    }

    private int size() {
        // Counting starts at 2 for this node's element and the single element at the chain's end,
        // and each nested node adds one, so a chain of A, B, C gives 3.
        int size = 2;
        KeyedContext current = left;
        while (current instanceof CombinedContext) {
            current = ((CombinedContext) current).left;
            size++;
        }
        return size;
    }

    private boolean contains(Element e) {
        return Preconditions.areEqual(get(e.getKey()), e);
    }

    private boolean containsAll(CombinedContext context) {
        CombinedContext current = context;
        while (true) {
            if (!contains(current.element)) {
                return false;
            }
            KeyedContext next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                // The chain ends in a single element, which is checked like the others.
                return contains((Element) next);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext that = (CombinedContext) other;
        // Both sides must have the same size, and every element of this chain must be found in the
        // other.
        return that.size() == size() && that.containsAll(this);
    }

    @Override
    public int hashCode() {
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        // Elements print leftmost first, separated by commas, for example [A, B].
        String joined = fold("", (acc, e) -> acc.isEmpty() ? e.toString() : acc + ", " + e);
        return "[" + joined + "]";
    }
}
