/*
 * Creates typefaces from font files in the app's assets through the MyApplication singleton, so
 * the application instance must exist first. Each call decodes the file again and returns a new
 * Typeface, since nothing is cached here.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.graphics.Typeface;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;

public class FontLoader {
    public static Typeface robotoRegular() {
        return Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "Roboto-Regular.ttf");
    }

    public static Typeface robotoMedium() {
        return Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "Roboto-Medium.ttf");
    }

    public static Typeface brlnsBold() {
        return Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "BRLNSDB.TTF");
    }

    public static Typeface brlnsRegular() {
        return Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "BRLNSR.TTF");
    }
}
