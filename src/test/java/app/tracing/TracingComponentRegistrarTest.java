/*
 * Checks that processRegistrar wraps the factory of a named Firebase component in a
 * TracingComponent while keeping its name, its provided interfaces and the value its factory
 * creates. An unnamed component comes back as the very same object. The order of the registrar's
 * list is kept.
 */
package app.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TracingComponentRegistrarTest {
    @Test
    public void namedComponentsGetATracedFactoryAndKeepTheirOrder() {
        Component<String> named = Component.builder(String.class).name("station-names").factory(container -> "created").build();
        Component<Integer> unnamed = Component.builder(Integer.class).factory(container -> 7).build();
        // The registrar under test is given as a lambda that returns the two components in this
        // order.
        List<Component<?>> processed = new TracingComponentRegistrar().processRegistrar(() -> Arrays.asList(named, unnamed));

        assertEquals(2, processed.size());
        Component<?> traced = processed.get(0);
        assertEquals("station-names", traced.getName());
        assertEquals(named.getProvidedInterfaces(), traced.getProvidedInterfaces());
        assertTrue(traced.getFactory() instanceof TracingComponent);
        // Passing null as the container is enough, because the inner factory ignores its argument.
        assertEquals("created", traced.getFactory().create(null));
        assertSame(unnamed, processed.get(1));
    }
}
