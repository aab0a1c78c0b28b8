/*
 * Listener interface with one callback for an open event and one for a close event.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.listener;

public interface ActionCallback {

    void onOpen();

    void onClose();
}
