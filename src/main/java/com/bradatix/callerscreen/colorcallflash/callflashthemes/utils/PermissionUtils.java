/*
 * Checks and requests the permissions the app depends on: camera, contacts, overlay and
 * notification-listener access. Checks split by API level: from API 23 runtime grants are queried,
 * and on older versions the code either probes the camera hardware or assumes access. Several
 * methods use the MyApplication singleton instead of a passed context. Where the system refuses or
 * throws, the helpers return false rather than propagate, except where an intent launch fails
 * outside the caught exception types.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.HelpAcivity;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class PermissionUtils {
    public static void startHelpActivity(final Activity activity) {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread. The activity is held for the 500 ms until the help
        // screen starts.
        new Handler().postDelayed(() -> activity.startActivity(new Intent(activity, HelpAcivity.class)), 500);
    }

    public static void requestPermissions(Context context, Action<List<String>> onGranted, Action<List<String>> onDenied) {
        // Requests the camera permission group through AndPermission. The matching callback
        // receives the list of permissions that were granted or denied.
        AndPermission.with(context).runtime().permission(Permission.Group.CAMERA).onGranted(onGranted).onDenied(onDenied).start();
    }

    /**
     * Probes the hardware by opening the default camera and writing its own parameters back. If
     * either step throws, the camera counts as unusable. Camera.open returns null when there is no
     * back-facing camera, and the call that follows then throws, so that case also gives false.
     */
    public static boolean hasCamera() {
        Camera camera = null;
        boolean usable = true;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            usable = false;
        }

        // The camera is released whenever it was opened, even after a failure, so that other apps
        // can use it again.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return usable;
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Any exception is reported as not granted.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasOverlayPermission() {
        // Before API 23 overlays need no runtime grant, so the method returns true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MyApplication.getInstance());
    }

    public static boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the camera needs a runtime grant. On older versions it is
            // granted at install time, so the hardware is probed instead.
            return hasPermission(context, Manifest.permission.CAMERA);
        }
        return hasCamera();
    }

    public static boolean isNotificationListenerEnabled() {
        boolean enabled = false;
        try {
            String packageName = MyApplication.getInstance().getPackageName();
            // The secure setting holds the enabled listener components as one string. This test
            // looks for the package name as a substring of it. A null or unreadable setting leaves
            // enabled false.
            String listeners = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), "enabled_notification_listeners");
            if (listeners != null) {
                enabled = listeners.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * From API 23 this follows the runtime grant. On API 21–22 it is always true, and below that
     * always false.
     */
    public static boolean canUseCamera(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasPermission(context, Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    /**
     * Returns true once either settings screen has been started. Only ActivityNotFoundException
     * from the first intent leads to the explicit Settings component, which carries the fragment
     * name as an extra. If that fallback also fails, the method returns false.
     */
    public static boolean openNotificationListenerSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent fallbackIntent = new Intent();
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fallbackIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                fallbackIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(fallbackIntent);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }
}
