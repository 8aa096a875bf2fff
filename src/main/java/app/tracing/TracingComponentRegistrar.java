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
            if (component.name != null) {
                TracingComponent traced = new TracingComponent(component.name, component);
                // Rebuilds the component with identical metadata and swaps only the factory for
                // the tracing wrapper. Unnamed components pass through as they are, and order is
                // kept.
                component = new Component(component.name, component.providedInterfaces, component.dependencies, component.instantiation, component.type, traced, component.publishedEvents);
            }
            wrapped.add(component);
        }
        return wrapped;
    }
}
