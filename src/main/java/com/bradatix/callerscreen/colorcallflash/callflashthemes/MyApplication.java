/*
 * Application entry point that stores itself as a process-wide instance in onCreate and keeps a
 * list of activities that callers add and remove. On start it prepares a TLSv1 SSLContext on old
 * platforms and initialises the x library. It then starts a background service whose class and
 * start method depend on the API level.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.DaemonSer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.MySer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.xutils.x;

public class MyApplication extends Application {

    private ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate runs, so getInstance returns null before the application has been
     * created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activities != null) {
            activities.add(activity);

        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        try { //低版本系统上预先初始化TLSv1的SSLContext
            if (Build.VERSION.SDK_INT < 20) {
                SSLContext sc = SSLContext.getInstance("TLSv1");
                sc.init(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        x.Ext.init(this);

        x.Ext.setDebug(false);


        if (Logger.debugEnabled) {
            Logger.logError("wbb","守护神 服务");
        }


        // API 20 and below start DaemonSer. API 26 and above must use startForegroundService,
        // since the platform restricts background service starts there, and they skip the start
        // entirely when the AppUtils device check returns true. API 21 to 25 start MySer normally.
        if (Build.VERSION.SDK_INT <= 20) {
            Intent serviceIntent = new Intent(getApplicationContext(), DaemonSer.class);
            startService(serviceIntent);
        } else if (Build.VERSION.SDK_INT > 25) {
            if (!AppUtils.isNokiaDevice()) {
                Intent serviceIntent = new Intent(getApplicationContext(), MySer.class);
                startForegroundService(serviceIntent);
            }
        } else {
            Intent serviceIntent = new Intent(getApplicationContext(), MySer.class);
            startService(serviceIntent);
        }

    }


}
