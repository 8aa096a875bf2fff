/*
 * Adds nothing to PlayerService; it is that service under the class name ReproductorIE.
 */
package app.playback2;

public final class ReproductorIE extends PlayerService {
}
