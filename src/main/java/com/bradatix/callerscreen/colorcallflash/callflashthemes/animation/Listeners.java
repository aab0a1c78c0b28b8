/*
 * Callback interfaces for an animation's start and end.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.animation;

public class Listeners {
    public interface EndListener {
        void onEnd();
    }

    public interface StartListener {
        void onStart();
    }
}
