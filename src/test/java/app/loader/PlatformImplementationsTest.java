package app.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.random.DefaultLoader;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.Random;

import org.junit.Test;

public class PlatformImplementationsTest {
    @Test
    public void suppressesExceptionsAndGivesTheThreadLocalRandom() {
        ImageLoaderProvider platform = new ImageLoaderProvider();
        IllegalStateException cause = new IllegalStateException("cause");
        RuntimeException closing = new RuntimeException("closing");
        platform.addSuppressed(cause, closing);
        assertArrayEquals(new Throwable[] {closing}, cause.getSuppressed());

        Random random = platform.defaultPlatformRandom();
        assertTrue(random instanceof DefaultLoader);
        assertSame(ThreadLocalRandom.current(), ((DefaultLoader) random).getImpl());
        int value = random.nextInt(10, 20);
        assertTrue(value >= 10 && value < 20);
    }
}
