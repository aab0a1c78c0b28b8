/*
 * Callback pair reporting that a load began, plus status messages.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

public interface LoadStatusListener {

    void onStart();

    void onMessage(String message);

}
