/*
 * Callback that receives a Bitmap once it is ready for use.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}
