/*
 * On every screen-off broadcast it releases the shared CameraTorch instance, unless
 * CameraFeatureFlag reports the camera active, in which case it does nothing.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.CameraFeatureFlag;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.CameraTorch;

/**
 * Stops the flashing torch when the screen goes off.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CameraFeatureFlag.isActive()) {
            CameraTorch.releaseInstance();
        }
    }
}
