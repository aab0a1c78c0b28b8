/*
 * Answers or ends the current phone call. Answering on API 21 and above sends a headset-hook press
 * to the telecom service's media session, found through the session list that the notification
 * listener component can read; older versions launch the ReceiveCall activity instead. Ending
 * calls endCall on the telephony service's internal interface, reached by reflection. Failures
 * caught along the way are printed and swallowed, so callers cannot tell whether the call changed.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ReceiveCall;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.NLSer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CallControl {


    public static void answerCall(Context context) {
        // KITKAT_WATCH is API 20, so the media-session path runs from API 21, the level
        // sendHeadsetHookEvent targets.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            sendHeadsetHookEvent(context);
        } else {
            Intent answerIntent = new Intent(context, ReceiveCall.class);
            // These flags start the activity in a fresh task with no recents entry, which also
            // works from a context that is not an activity.
            answerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(answerIntent);
        }
    }

    /**
     * 拒接电话
     */
    public synchronized static void endCall(Context context) {
        // Synchronized on the class, so end requests made at the same time run one after another.
        // If the hidden getITelephony method is absent, the method returns without ending the
        // call.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = telephonyManager.getClass().getDeclaredMethod("getITelephony");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (getITelephonyMethod == null) {
            return;
        }
        // Needed to invoke getITelephony when it is not public.
        getITelephonyMethod.setAccessible(true);
        try {
            //获取ITelephony接口的Object对象
            Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
            Method endCallMethod = iTelephony.getClass().getDeclaredMethod("endCall");
            endCallMethod.invoke(iTelephony);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void sendHeadsetHookEvent(Context context) {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (null != mediaSessionManager) {
            try {
                // getActiveSessions needs the NLSer component to be an enabled notification
                // listener; otherwise it throws a SecurityException, which is caught below, and
                // nothing is sent.
                List<MediaController> activeSessions = mediaSessionManager.getActiveSessions(new ComponentName(context, NLSer.class));
                for (MediaController mediaController : activeSessions) {
                    // Only the telecom service's session gets the down and up pair, which together
                    // make one headset-hook press; the loop stops at the first match, and with no
                    // match nothing happens.
                    if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
