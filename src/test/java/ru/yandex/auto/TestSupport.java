/*
 * Shared test helpers: the stub server on the port of the app's startup_url resource, and polling
 * waits that run the main looper between checks.
 */
package ru.yandex.auto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Shared test helpers: the stub server on the port the app's resources name, and waiting for async work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stub server (once a JVM) on the port of R.string.startup_url. */
    public static StubServer startStub() {
        Context context = RuntimeEnvironment.getApplication();
        String hostPort = context.getString(R.string.startup_url);
        // The port is the text after the last colon with any path cut off; for example, h:1234/x
        // gives 1234/x and then 1234.
        int port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1).replaceAll("/.*", ""));
        try {
            return StubServer.start(port);
        } catch (Exception e) {
            // Wrapping the error means callers need no throws clause, and a bind or start failure
            // fails the test.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first lets posted callbacks run before each check, so a condition met by
            // queued work passes without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so one final check always runs
            // before the wait fails.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void await(BooleanSupplier condition) {
        await(condition, 10000);
    }
}
