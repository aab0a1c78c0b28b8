/*
 * Glide wrappers that share one set of request options, which use the loading image both as
 * placeholder and as error image. The two Activity overloads guard against loading into a
 * destroyed activity, and the Context overload guards only against null. Java picks the String
 * overload for any argument typed as String, and the Activity overloads over the Context one when
 * an Activity is passed.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

public class ImageLoader {
    private static RequestOptions options = new RequestOptions().placeholder(R.drawable.image_loading).error(R.drawable.image_loading);

    public static void loadImage(Activity activity, Object source, ImageView imageView) {
        // Activity.isDestroyed exists only from API 17, so on older versions the call is wrapped
        // in try and any failure is only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Glide.with(activity).applyDefaultRequestOptions(options).load(source).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(activity == null || activity.isDestroyed())) {
            Glide.with(activity).applyDefaultRequestOptions(options).load(source).into(imageView);
        }
    }

    /**
     * Same guards as the Object overload, but string sources go through options.centerCrop() before the
     * request.
     */
    public static void loadImage(Activity activity, String path, ImageView imageView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Glide.with(activity).applyDefaultRequestOptions(options.centerCrop()).load(path).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(activity == null || activity.isDestroyed())) {
            Glide.with(activity).applyDefaultRequestOptions(options.centerCrop()).load(path).into(imageView);
        }
    }

    /**
     * Skips a null context. Otherwise it loads with the shared options and prints any failure
     * instead of throwing.
     */
    public static void loadImage(Context context, Object source, ImageView imageView) {
        if (context != null) {
            try {
                Glide.with(context).applyDefaultRequestOptions(options).load(source).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
