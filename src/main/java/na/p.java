/*
 * Generic interface whose one method, c, takes P1 and P2 and returns R.
 */
package na;

public interface p<P1, P2, R> {
    R c(P1 p1, P2 p2);
}
