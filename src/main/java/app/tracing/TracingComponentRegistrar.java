/*
 * Rewrites a registrar's component list, giving each named component a factory that records a
 * trace section under that name. Unnamed components pass through unchanged, and the original order
 * is kept.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public final class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public final List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        ArrayList wrapped = new ArrayList();
        for (Component component : registrar.getComponents()) {
            // Named components get their factory wrapped in a trace section.
            if (component.getName() != null) {
                TracingComponent traced = new TracingComponent(component.getName(), component);
                // withFactory returns a new component. The original stays inside the wrapper, and
                // its own factory still does the creating.
                component = component.withFactory(traced);
            }
            wrapped.add(component);
        }
        return wrapped;
    }
}
