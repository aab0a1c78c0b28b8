/*
 * Notification listener service whose callbacks for posted and removed notifications are empty, so
 * incoming notifications are received but ignored.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NLSer extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
