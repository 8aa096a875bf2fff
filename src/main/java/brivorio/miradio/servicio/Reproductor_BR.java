/*
 * Inherits everything from PlayerService and adds no members.
 */
package brivorio.miradio.servicio;

import app.playback2.PlayerService;

public final class Reproductor_BR extends PlayerService {
}
