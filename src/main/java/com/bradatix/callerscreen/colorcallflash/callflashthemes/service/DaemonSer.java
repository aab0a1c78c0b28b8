/*
 * Unbound service that, on creation, calls b.a with itself, its own class and 60, and on every
 * start command asks for MySer to be started.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.b.a.b;

public class DaemonSer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        b.a(this,DaemonSer.class,60);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start command, not only the first; startService on a service that is
        // already running just delivers another onStartCommand to it.
        startService(new Intent(getApplicationContext(), MySer.class));
        return super.onStartCommand(intent, flags, startId);
    }
}
