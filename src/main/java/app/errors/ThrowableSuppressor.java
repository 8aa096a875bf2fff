package app.errors;

import oa.c_2;

import ka.a_2;

/** Añade la excepción como suprimida a la causa. */
public class ThrowableSuppressor extends a_2 {
    @Override
    public final void a(Throwable cause, Throwable exception) {
        // Both arguments are checked before use, so neither may be null.
        c_2.d(cause, "cause");
        c_2.d(exception, "exception");
        // The cause keeps its own identity; the exception is attached to it as suppressed.
        cause.addSuppressed(exception);
    }
}
