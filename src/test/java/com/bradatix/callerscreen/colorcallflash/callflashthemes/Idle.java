/*
 * Polls a condition against Robolectric's paused main looper until it holds or ten seconds pass.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work done on background threads (AsyncTask, Glide) has come back.
 */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier done) {
        // Each pass runs the queued main-thread tasks, checks the condition, then sleeps 10 ms so
        // background threads can post more. A timeout or an interruption fails the test with an
        // AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
