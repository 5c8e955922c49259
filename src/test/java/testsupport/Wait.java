package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper while the app's background work (requests, database) goes on. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void until(Callable<Boolean> condition) {
        value(() -> condition.call() ? true : null);
    }

    /** Runs the main looper until value gives non-null, and returns that (20 s at most). */
    public static <T> T value(Callable<T> value) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T t = value.call();
                if (t != null) return t;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("not in time");
    }
}
