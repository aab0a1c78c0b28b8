/*
 * Acts on call events that arrive as a scene code and a phone number in its start intent.
 * onStartCommand reads both extras and, for a nonzero code, handleScene dispatches it. Code 1
 * looks up a theme for the caller and shows the call screen; codes 3, 4 and 5 send a local
 * end-call broadcast, and 4 and 5 also show a rate notification and clear call-end flags. Code 3
 * stops the service directly, while code 1 stops it from inside its asynchronous theme callbacks.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.JTIncoming;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.incomingcall.CallScreenLauncher;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.LoadStatusListener;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.FetchCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ResultCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ThemeDbTasks;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ThemeFetcher;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.RateReminder;

public class PSceneSer extends Service {

    /**
     * Holds the last scene code read from the start intent; handleScene resets it to 0 before
     * dispatching.
     */
    private int scene;

    private long lastTime = 0;
    /**
     * Holds the number from the most recent start intent; it is null when the extra is absent.
     */
    private String phoneNumber;

    private void handleScene(int sence, String telephone) {
        // The field is cleared before dispatch, but the switch works on the parameter, so the
        // reset does not change which case runs.
        scene = 0;
        switch (sence) {
            case 1:
                // 来电
                handleIncomingCall(getApplicationContext(), telephone);
                break;
            case 2:
                // 去电摘机
                if (Logger.debugEnabled) {
                    Logger.logError("wbb", "去电摘机");
                }
                logEvent(getApplicationContext(), telephone);
                break;
            // Case 3 is the only branch that calls stopSelf directly.
            case 3:
                broadcastUpdate(getApplicationContext(), telephone);
                stopSelf();
                break;
            case 4:
                restoreAndBroadcast(getApplicationContext(), telephone);
                break;
            case 5:
                restoreForAndroid8(getApplicationContext(), telephone);
                break;
            case 6:
                handleNoOp(getApplicationContext(), telephone);
                break;
            default:
                //啥也不做
                break;
        }
    }

    /**
     * Resets both call-end flags, then, if the call screen is enabled, fetches a per-contact
     * theme. A contact hit is copied into a FlashTheme and shown; otherwise the default theme is
     * loaded and shown if one exists. ThemeLoader.load runs on every incoming call, whatever the
     * call-screen setting.
     */
    private void handleIncomingCall(final Context context, final String phone) {
        if (Logger.debugEnabled) Logger.logError("searchNumber", "检测到来电");

        // Both flags start false for each incoming call, so the end-call handlers in cases 4 and 5
        // begin from a known state.
        PrefsStore.setUseNewCallEnd(false);
        PrefsStore.setUseNewCallEndFailed(false);

        if (PrefsStore.isOpenCallScreen()) {
            //如果用户设置了开启callerScreen则开启callerScreen
            ThemeFetcher.fetchTheme(phone, new FetchCallback() {
                @Override
                public void onFetched(ContactInfo contactTheme) {
                    FlashTheme theme;
                    if (contactTheme != null) {
                        // ContactInfo and FlashTheme are separate types, so the five fields shown
                        // are copied across and any other FlashTheme fields keep their defaults.
                        theme = new FlashTheme();
                        theme.setPath(contactTheme.getPath());
                        theme.setName(contactTheme.getName());
                        theme.setTime(contactTheme.getTime());
                        theme.setType(contactTheme.getType());
                        theme.setIconId(contactTheme.getIconId());
                        showCallScreen(context, phone, theme);
                        // stopSelf follows the show request, so the service ends once this call
                        // has been handled.
                        stopSelf();
                        return;
                    }
                    ThemeDbTasks.loadDefaultTheme(new ResultCallback() {
                        @Override
                        public void onResult(boolean succ, FlashTheme flashTheme) {
                            if (flashTheme != null) {
                                // An exception from showing the default theme is caught so that
                                // the stopSelf below still runs.
                                try {
                                    showCallScreen(context, phone, flashTheme);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This runs whether or not a default theme was found, so the service
                            // does not stay alive after a call with no theme.
                            stopSelf();
                        }
                    });
                }
            });
        }

        // The loader runs independently of the fetch above; it neither waits for the fetch nor
        // stops the service.
        ThemeLoader.load(phone, new LoadStatusListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String content) {
                if (Logger.debugEnabled) Logger.logError("wbb", "是联系人");
            }
        });
    }


    /**
     * Shows the screen only when notification listening is enabled on API 21 and above, or on
     * older versions where that check is skipped. With overlay permission the screen goes through
     * CallScreenLauncher; without it, JTIncoming is started as an activity.
     */
    private void showCallScreen(Context context, String phone, FlashTheme flashTheme) {
        // && binds tighter than ||, so the condition reads (API at least 21 and listener enabled)
        // or API below 21; on API 23 with the listener off, for example, nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtils.isNotificationListenerEnabled()
                || Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionUtils.hasOverlayPermission()) {
                CallScreenLauncher.showCallScreen(context, phone, flashTheme);
            } else {
                startCallScreen(context,phone,flashTheme);
            }
        }
    }

    private void startCallScreen(Context context,String phone,FlashTheme flashTheme){

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the activity starts 800 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, JTIncoming.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an activity, such as this service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For this putExtra overload to compile, FlashTheme must be Parcelable or
                // Serializable.
                intent.putExtra("data", flashTheme);
                intent.putExtra("phone", phone);
                context.startActivity(intent);
            }
        }, 800L);
    }
    private void logEvent(Context context, String telephone) {
        if (Logger.debugEnabled) {
            Logger.logError("wbb", "去电干的事情： " + telephone);
        }
    }

    private void broadcastUpdate(Context context, String telephone) {
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // process get it.
        Intent intent = new Intent(BroadcastActions.endCallAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shows the rate notification, sends the same local end-call broadcast, then clears whichever
     * call-end flag is set, checking the first flag before the second.
     */
    private void restoreAndBroadcast(Context context, String telephone) {
        RateReminder.showRateNotification(context);
        Intent intent = new Intent(BroadcastActions.endCallAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Because of the else-if, when both flags are true only the first one is cleared here.
        if (PrefsStore.isUseNewCallEnd()) {
            PrefsStore.setUseNewCallEnd(false);
        } else if (PrefsStore.isUseNewCallEndFailed()) {
            PrefsStore.setUseNewCallEndFailed(false);
        }

    }


    /**
     * Like restoreAndBroadcast, but only the failed flag is checked and cleared, and the other
     * flag is left as it was.
     */
    private void restoreForAndroid8(Context context, String telephone) {
        RateReminder.showRateNotification(context);
        Intent intent = new Intent(BroadcastActions.endCallAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (PrefsStore.isUseNewCallEndFailed()) {
            if (Logger.debugEnabled) {
                Logger.logError("tony", "8.0挂断方法失败");
            }
            PrefsStore.setUseNewCallEndFailed(false);
        }

    }

    private void handleNoOp(Context context, String telephone) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.debugEnabled) {
            Logger.logError("wbb", "来电操作服务onCreate");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, which the system passes when it restarts a sticky service, leaves the
        // scene and number unchanged and dispatches nothing.
        if (intent != null) {
            scene = intent.getIntExtra("telephonering_sence", 0);
            phoneNumber = intent.getStringExtra("telephonering_num");
            if (Logger.debugEnabled)
                Logger.logError("wbb", "来电操作服务");
            // Scene 0 is the default when the extra is missing and means no action.
            if (scene != 0) {
                handleScene(scene, phoneNumber);
            }

        }
        // The base implementation returns START_STICKY, so the system may restart this service
        // with a null intent after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
