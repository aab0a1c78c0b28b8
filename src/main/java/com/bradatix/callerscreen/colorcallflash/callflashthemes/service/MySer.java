/*
 * Long-lived service that hosts the app's call-related broadcast receivers. On creation it
 * registers one receiver for outgoing-call and phone-state-changed broadcasts and another for
 * screen-off, and above API 25 it first runs in the foreground with its own notification channel.
 * Each start command launches SchedSer if AppUtils reports it is not running. onDestroy asks the
 * system to start MySer again and then unregisters both receivers.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.PhoneStateReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.ScreenOffReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

public class MySer extends Service {

    private ScreenOffReceiver screenOffReceiver;
    private PhoneStateReceiver phoneStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.debugEnabled){
            Logger.logError("wbb","MySer");
        }

        // Above API 25 a service started with startForegroundService must call startForeground
        // soon after, and its channel must exist first; the whole branch is skipped when the
        // AppUtils device check returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && !AppUtils.isNokiaDevice()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // This channel id must match the one passed to the notification builder below, or
                // the foreground notification would point at a channel that does not exist.
                NotificationChannel channel = new NotificationChannel("com.bradatix.callerscreen.colorcallflash.callflashthemes_notfication_N", "Color Flash Call", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);
            }
            // The foreground notification id is 1; startForeground requires a nonzero id.
            startForeground(1, new NotificationCompat.Builder(this, "com.bradatix.callerscreen.colorcallflash.callflashthemes_notfication_N").build());
        }

        IntentFilter filter = new IntentFilter();
        // 1000 is the top of the allowed priority range for ordered broadcasts, so this receiver
        // is placed ahead of lower-priority ones.
        filter.setPriority(1000);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL );
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Kept in a field so onDestroy can unregister it.
        phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(phoneStateReceiver, filter);
        // ACTION_SCREEN_OFF is delivered only to receivers registered in code, which is why this
        // receiver is registered at runtime.
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffFilter.setPriority(1000);
        screenOffReceiver = new ScreenOffReceiver();
        registerReceiver(screenOffReceiver, screenOffFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The restart request uses the same split as onCreate: plain startService up to API 25,
        // and startForegroundService above it unless the device check is true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
            startService(new Intent(getApplicationContext(),MySer.class));
        }else {
            if (!AppUtils.isNokiaDevice()) startForegroundService(new Intent(getApplicationContext(),MySer.class));
        }
        // unregisterReceiver throws for a receiver that is not registered, so the calls are
        // wrapped; the null checks cover the case where onCreate never assigned the fields.
        try {
            if (screenOffReceiver != null) unregisterReceiver(screenOffReceiver);
            if (phoneStateReceiver != null) unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Above API 20, SchedSer is started only when it is not already running; both inner
        // branches build the same intent, so the version check inside changes nothing.
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.KITKAT_WATCH && !AppUtils.isServiceRunning(MySer.this,SchedSer.class.getName())){
            Intent schedSer;
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1){
                schedSer = new Intent(getApplicationContext(),SchedSer.class);
            }else {
                schedSer = new Intent(getApplicationContext(),SchedSer.class);
            }
            startService(schedSer);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
