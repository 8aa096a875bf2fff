/*
 * Wraps a Firebase component's factory so that creating the component runs inside a named systrace
 * section.
 */
package app.tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracingComponent implements ComponentFactory {
    public final String traceName;
    public final Component component;
    @Override
    public final Object create(ComponentContainer container) {
        // The finally block ends the section even if the wrapped factory throws, keeping begin and
        // end calls paired.
        try {
            Trace.beginSection(traceName);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
    public TracingComponent(String traceName, Component component) {
        this.traceName = traceName;
        this.component = component;
    }
}
