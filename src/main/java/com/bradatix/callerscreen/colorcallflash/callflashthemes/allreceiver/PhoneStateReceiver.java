/*
 * Reads the broadcast's action and state extra, picks a scene code and, for ringing or outgoing
 * calls, the number, then passes both to PSceneSer in a started service intent.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.PSceneSer;

/**
 * Turns outgoing-call and phone-state broadcasts into PSceneSer scenes: 1 ringing, 2 outgoing,
 * 3 picked up, 4 or 5 (API 26 and up) idle.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int scene = 0;
        String number = null;
        // The outgoing-call action is tested first; every other action is judged by its state
        // extra alone.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            scene = 2;
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                scene = 1;
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                scene = 3;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // Example: idle on API 26 gives 5, and idle on API 25 gives 4.
                scene = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 5 : 4;
            }
        }
        // A missing or unknown state leaves scene 0, and then no service is started; off-hook and
        // idle send a null number.
        if (scene != 0) {
            Intent service = new Intent(context, PSceneSer.class);
            service.putExtra("telephonering_sence", scene);
            service.putExtra("telephonering_num", number);
            context.startService(service);
        }
    }
}
