/*
 * Supplies the platform default Random as a PlatformThreadLocalRandom, overriding the inherited
 * ThrowableSuppressor implementation.
 */
package app.loader;

import app.errors.ThrowableSuppressor;
import app.random.PlatformThreadLocalRandom;

import kotlin.random.Random;

public class JDK8PlatformImplementations extends ThrowableSuppressor {

    @Override
    public final Random defaultPlatformRandom() {
        return new PlatformThreadLocalRandom();
    }

}
