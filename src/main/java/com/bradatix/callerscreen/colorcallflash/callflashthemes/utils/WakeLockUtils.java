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
        PowerManager.WakeLock wakeLock2 = wakeLock;
        if (wakeLock2 != null) {
            wakeLock2.release();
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

    // Wakes the screen and disables the keyguard; 268435482 combines screen-bright, acquire-causes-wakeup and on-after-release.
    public static void acquireWakeLock(Context context) {
        // Any earlier lock is released, or the keyguard re-enabled, before being replaced, so only
        // one stored lock of each kind exists at a time.
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
        }
        cpuWakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "com.bradatix.callerscreen.colorcallflash.callflashthemes");
        cpuWakeLock.acquire();
        PowerManager.WakeLock wakeLock2 = wakeLock;
        if (wakeLock2 != null) {
            wakeLock2.release();
        }
        wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(268435482, "com.bradatix.callerscreen.colorcallflash.callflashthemes");
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        keyguardLock = ((KeyguardManager) context.getSystemService("keyguard")).newKeyguardLock("com.bradatix.callerscreen.colorcallflash.callflashthemes");
        keyguardLock.disableKeyguard();
        PowerManager.WakeLock wakeLock3 = wakeLock;
        if (wakeLock3 != null) {
            wakeLock3.acquire();
        }
    }
}
