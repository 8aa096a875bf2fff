package provider.lazy;

import com.google.firebase.components.DependencyException;

/**
 * Adds nothing to DependencyException; the constructor only passes the name on.
 */
public final class NamedTag extends DependencyException {
    public NamedTag(String name) {
        super(name);
    }
}
