package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Answers the ringing call below API 21 by sending a headset-hook press as media-button broadcasts,
 * then closes.
 */
public class ReceiveCall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Down and then up make one full press. The activity finishes right away because it sets
        // no content of its own.
        sendHeadsetHook(KeyEvent.ACTION_DOWN);
        sendHeadsetHook(KeyEvent.ACTION_UP);
        finish();
    }

    private void sendHeadsetHook(int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        sendOrderedBroadcast(intent, null);
    }
}
