package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.a.a.c_2;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

public class ImageLoader {
    /**
     * Both placeholder slots are set to the same loading drawable, so it shows while loading and
     * again if loading fails.
     */
    private static com.a.a.g.e options = new com.a.a.g.e().a(R.drawable.image_loading).b(R.drawable.image_loading);

    /**
     * Below API 17 there is no isDestroyed, so any failure is caught instead. On newer releases a
     * null or destroyed activity is skipped without loading.
     */
    public static void loadImage(Activity activity, Object obj, ImageView imageView) {
        if (Build.VERSION.SDK_INT < 17) {
            try {
                c_2.a(activity).b(options).a(obj).a(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(activity == null || activity.isDestroyed())) {
            c_2.a(activity).b(options).a(obj).a(imageView);
        }
    }

    /**
     * Same guards as the Object overload, but string sources go through options.e() before the
     * request.
     */
    public static void loadImage(Activity activity, String str, ImageView imageView) {
        if (Build.VERSION.SDK_INT < 17) {
            try {
                c_2.a(activity).b(options.e()).a(str).a(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(activity == null || activity.isDestroyed())) {
            c_2.a(activity).b(options.e()).a(str).a(imageView);
        }
    }

    /**
     * Only a null context is skipped. Any other failure is caught and printed.
     */
    public static void loadImage(Context context, Object obj, ImageView imageView) {
        if (context != null) {
            try {
                c_2.b(context).b(options).a(obj).a(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
