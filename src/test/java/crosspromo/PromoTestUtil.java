/*
 * Helpers for the promo tests: clearing DataLoader's kept list between loads, and a bounded wait
 * for work that runs off the test thread.
 */
package crosspromo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the promo tests: DataLoader's kept list and a bounded wait for background work. */
public final class PromoTestUtil {
    /**
     * Sets the private static field json to null by reflection, so the next load must fetch the
     * list again or fall back.
     */
    public static void forgetList() throws ReflectiveOperationException {
        Field json = DataLoader.class.getDeclaredField("json");
        json.setAccessible(true);
        json.set(null, null);
    }

    /**
     * Checks the condition every 20 ms, also moving the main looper 20 ms so that posted callbacks
     * run. It fails with "timed out" after about five seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
