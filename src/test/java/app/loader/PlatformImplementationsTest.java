/*
 * Checks two services of JDK8PlatformImplementations: addSuppressed attaches the second throwable
 * to the first one's suppressed list, and defaultPlatformRandom returns a Kotlin Random backed by
 * the calling thread's ThreadLocalRandom.
 */
package app.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.random.PlatformThreadLocalRandom;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.Random;

import org.junit.Test;

public class PlatformImplementationsTest {
    @Test
    public void suppressesExceptionsAndGivesTheThreadLocalRandom() {
        JDK8PlatformImplementations platform = new JDK8PlatformImplementations();
        IllegalStateException cause = new IllegalStateException("cause");
        RuntimeException closing = new RuntimeException("closing");
        platform.addSuppressed(cause, closing);
        assertArrayEquals(new Throwable[] {closing}, cause.getSuppressed());

        Random random = platform.defaultPlatformRandom();
        assertTrue(random instanceof PlatformThreadLocalRandom);
        // assertSame needs the very instance that ThreadLocalRandom.current() returns on this
        // thread.
        assertSame(ThreadLocalRandom.current(), ((PlatformThreadLocalRandom) random).getImpl());
        // Kotlin's nextInt(from, until) includes 10 and excludes 20.
        int value = random.nextInt(10, 20);
        assertTrue(value >= 10 && value < 20);
    }
}
