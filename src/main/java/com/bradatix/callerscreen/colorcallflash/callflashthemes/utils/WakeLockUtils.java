package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockUtils {
    private static PowerManager.WakeLock wakeLock;

    /**
     * After this call the field is null, so a repeated call does nothing.
     */
    public static void releaseWakeLock() {
        PowerManager.WakeLock wakeLock2 = wakeLock;
        if (wakeLock2 != null) {
            wakeLock2.release();
        }
        wakeLock = null;
    }

    // Wakes the screen and disables the keyguard; 268435482 combines screen-bright, acquire-causes-wakeup and on-after-release.
    public static void acquireWakeLock(Context context) {
        ((PowerManager) context.getSystemService("power")).newWakeLock(1, "com.bradatix.callerscreen.colorcallflash.callflashthemes").acquire();
        // Any earlier screen lock is released before being replaced, so only one stored lock
        // exists at a time.
        PowerManager.WakeLock wakeLock2 = wakeLock;
        if (wakeLock2 != null) {
            wakeLock2.release();
        }
        wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(268435482, "com.bradatix.callerscreen.colorcallflash.callflashthemes");
        ((KeyguardManager) context.getSystemService("keyguard")).newKeyguardLock("com.bradatix.callerscreen.colorcallflash.callflashthemes").disableKeyguard();
        PowerManager.WakeLock wakeLock3 = wakeLock;
        if (wakeLock3 != null) {
            wakeLock3.acquire();
        }
    }
}
