/*
 * Listener interface with a single callback that signals something has become ready.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.listener;

public interface StateCallback {

    void onReady();
}
