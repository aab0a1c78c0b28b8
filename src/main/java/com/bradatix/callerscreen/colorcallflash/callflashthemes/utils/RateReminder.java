/*
 * Posts one reminder notification that opens ListExtndActivity, timed from a stored timestamp in
 * PrefsStore. After posting, it stores -1 so that the reminder does not repeat until something
 * stores a non-negative time again.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import androidx.core.app.NotificationCompat;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ListExtndActivity;

public class RateReminder {

    // Shows the reminder once a week has passed since the stored time; a negative stored time disables it.
    public static void showRateNotification(Context context) {
        long lastDays = PrefsStore.getLastDays();
        // For example, with a stored time of 1,000,000 ms, the notification first appears when the
        // current time reaches 605,800,000 ms, which is exactly one week later.
        if (lastDays >= 0 && System.currentTimeMillis() - lastDays >= DateUtils.WEEK_IN_MILLIS) {
            // The channel id given here is kept on versions before O. On O and later it is
            // replaced by the created channel's id, but only if a NotificationManager is
            // available.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CallerScreen");
            Intent intent = new Intent(context, ListExtndActivity.class);
            // ListExtndActivity receives this fixed "push" extra when the notification is tapped.
            intent.putExtra("push", "Seven");
            // A fixed request code of 0 with FLAG_UPDATE_CURRENT means that each posting reuses
            // one PendingIntent and refreshes its extras, instead of creating a new one.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(R.drawable.notification_icon).setContentTitle(context.getString(R.string.Color_your_Phone)).setContentText(context.getString(R.string.Makeyour_own_Caller_screen_unique));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second channel, so
                // calling this on every posting is harmless.
                NotificationChannel notificationChannel = new NotificationChannel("com.bradatix.callerscreen.colorcallflash.callflashthemes_notfication_N", "Color Flash Call", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    builder.setChannelId("com.bradatix.callerscreen.colorcallflash.callflashthemes_notfication_N");
                }
            }
            if (notificationManager != null) {
                // The fixed notification id replaces any earlier reminder still showing. The
                // stored time is reset only when the notification was actually posted, so a
                // missing manager lets the next call try again.
                notificationManager.notify(100102, builder.build());
                PrefsStore.setLastDays(-1);
            }
        }
    }
}
