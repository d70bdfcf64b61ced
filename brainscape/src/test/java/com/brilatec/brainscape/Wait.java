package com.brilatec.brainscape;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the main looper (where the server's answers land) until a condition holds. */
final class Wait {
    private Wait() {
    }

    /**
     * Runs the main looper until no request is on its way (no Retrofit call running, no AsyncTask
     * running or queued) and nothing is left to run, for a while in a row; fails when the app
     * keeps sending requests for 30 s.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        String busy = null;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            busy = busy();
            if (busy != null) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the app is still busy after 30 s: " + busy);
    }

    /** What is still running, or null. */
    private static String busy() {
        // Retrofit names its threads "Retrofit-<path>" while they call and "Retrofit-Idle" after
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle")) {
                return thread.getName();
            }
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return "an AsyncTask";
        }
        return Shadows.shadowOf(Looper.getMainLooper()).isIdle() ? null : "the main looper";
    }

    /** Waits until the screen shows no progress bar: what it was loading has arrived. */
    static void loaded(Activity activity) throws Exception {
        until(() -> !spinning(activity.getWindow().getDecorView()));
    }

    private static boolean spinning(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinning(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper, then checks, until the condition holds; fails after 15 s. */
    static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("still not so after 15 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
