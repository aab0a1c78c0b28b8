package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockUtils {
    private static PowerManager.WakeLock wakeLock;
    private static PowerManager.WakeLock cpuWakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Releases the locks and re-enables the keyguard. After this call the fields are null, so a
     * repeated call does nothing.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
        }
        cpuWakeLock = null;
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        keyguardLock = null;
    }

    // Wakes the screen with a full wake lock that causes a wakeup, and disables the keyguard.
    public static void acquireWakeLock(Context context) {
        // Any earlier lock is released, or the keyguard re-enabled, before being replaced, so only
        // one stored lock of each kind exists at a time.
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
        }
        cpuWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.bradatix.callerscreen.colorcallflash.callflashthemes");
        cpuWakeLock.acquire();
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.bradatix.callerscreen.colorcallflash.callflashthemes");
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("com.bradatix.callerscreen.colorcallflash.callflashthemes");
        keyguardLock.disableKeyguard();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }
}
