/*
 * Attaches one throwable to another as a suppressed exception, after checking that neither
 * argument is null.
 */
package app.errors;

import kotlin.internal.PlatformImplementations;

import lang.support.Preconditions;

/** Añade la excepción como suprimida a la causa. */
public class ThrowableSuppressor extends PlatformImplementations {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Preconditions.checkNotNullParameter(cause, "cause");
        Preconditions.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
