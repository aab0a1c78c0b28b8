/*
 * Forwards each broadcast it receives, with the intent unchanged, to the CallEndListener given at
 * construction; whoever registers the receiver decides which actions reach it.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each received intent on to its listener.
 */
public class CallEndReceiver extends BroadcastReceiver {
    private final CallEndListener listener;

    public CallEndReceiver(CallEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, every broadcast is dropped.
        if (listener != null) {
            listener.onCallEnd(intent);
        }
    }

    public interface CallEndListener {
        void onCallEnd(Intent intent);
    }
}
