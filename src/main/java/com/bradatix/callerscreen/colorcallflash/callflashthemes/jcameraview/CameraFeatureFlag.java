package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview;

/**
 * Tells whether the camera is taken by a camera feature, in which case the call screens leave the
 * torch alone.
 */
public class CameraFeatureFlag {
    /**
     * Static, so there is one value per process.
     */
    private static boolean active;

    public static boolean isActive() {
        return active;
    }
}
