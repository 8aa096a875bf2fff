/*
 * Tests two lazy provider types. LazySetProvider calls no provider until its first get, then
 * resolves each one once into an unmodifiable set, and if one throws, a later get tries again.
 * DeferredProvider returns null and queues whenAvailable handlers until set supplies a delegate.
 * It then runs the queued handlers in order, runs later handlers at once and rejects a second set.
 */
package provider.lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LazyProvidersTest {
    @Test
    public void lazySetResolvesEachProviderOnce() {
        AtomicInteger calls = new AtomicInteger();
        Provider<String> one = () -> { calls.incrementAndGet(); return "one"; };
        Provider<String> two = () -> { calls.incrementAndGet(); return "two"; };
        LazySetProvider<String> lazySet = new LazySetProvider<>(Arrays.asList(one, two));
        // Building the set calls no provider.
        assertEquals(0, calls.get());
        Set<?> first = (Set<?>) lazySet.get();
        assertEquals(new HashSet<>(Arrays.asList("one", "two")), first);
        assertEquals(first, lazySet.get());
        // Two calls after two gets: the second get reuses the set the first one built.
        assertEquals(2, calls.get());
        try {
            ((Set<Object>) first).add("three");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void aProviderThatFailsLeavesTheSetToBeResolvedAgain() {
        AtomicInteger calls = new AtomicInteger();
        Provider<String> one = () -> "one";
        Provider<String> late = () -> {
            // The first call throws and later calls return "late", so the second get below
            // succeeds only if the failure was not kept.
            if (calls.incrementAndGet() == 1) throw new IllegalStateException("not ready");
            return "late";
        };
        LazySetProvider<String> lazySet = new LazySetProvider<>(Arrays.asList(one, late));
        try {
            lazySet.get();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(new HashSet<>(Arrays.asList("one", "late")), lazySet.get());
    }

    @Test
    public void deferredProviderRunsQueuedHandlersWhenTheDelegateArrives() {
        // Starting with the no-op handler and NULL_PROVIDER makes get return null before set is
        // called.
        DeferredProvider<String> deferred = new DeferredProvider<>(DeferredProvider.NOOP_HANDLER, DeferredProvider.NULL_PROVIDER);
        List<String> seen = new ArrayList<>();
        deferred.whenAvailable(p -> seen.add("first:" + p.get()));
        deferred.whenAvailable(p -> seen.add("second:" + p.get()));
        assertNull(deferred.get());
        assertEquals(0, seen.size());

        deferred.set(() -> "value");
        // Queued handlers run during set, in the order they were registered.
        assertEquals(Arrays.asList("first:value", "second:value"), seen);
        assertEquals("value", deferred.get());
        // once available, a handler runs at once
        deferred.whenAvailable(p -> seen.add("late:" + p.get()));
        assertEquals("late:value", seen.get(2));
        try {
            // A second set is refused with IllegalStateException.
            deferred.set(() -> "other");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
