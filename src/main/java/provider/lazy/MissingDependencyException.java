package provider.lazy;

import com.google.firebase.components.DependencyException;

/**
 * Adds nothing to DependencyException; the constructor only passes the name on.
 */
public final class MissingDependencyException extends DependencyException {
    /**
     * The name is passed unchanged to DependencyException as its message.
     */
    public MissingDependencyException(String name) {
        super(name);
    }
}
