/*
 * Reports a success flag together with a FlashTheme that may be null.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;

public interface ResultCallback {

  void onResult(boolean success, FlashTheme theme);

}
