/*
 * Listener interface that reports a capture's start, its zoom percentage, elapsed-time progress,
 * stop, timeout and finish.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.listener;

public interface CaptureCallback {

    void onStart();

    void onZoom(float percentage);

    void onProgress(long time);

    void onStop();

    void onTimeout(long time);

    void onFinish();
}
