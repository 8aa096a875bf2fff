/*
 * Adds nothing to PlayerService; all behaviour is inherited unchanged.
 */
package playback;

import app.playback2.PlayerService;

public final class PlayerCO extends PlayerService {
}
