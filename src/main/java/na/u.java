/*
 * Empty generic interface with type parameters P1 through P7 and R.
 */
package na;

public interface u<P1, P2, P3, P4, P5, P6, P7, R> {}
