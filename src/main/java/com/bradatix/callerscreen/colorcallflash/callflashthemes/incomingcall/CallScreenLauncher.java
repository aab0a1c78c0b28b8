/*
 * Builds the incoming-call dialog and shows it as an overlay window above other apps.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.incomingcall;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;

public class CallScreenLauncher {

	public static void showCallScreen(Context context, String phoneNumber,
			FlashTheme info) {
		// Any failure while creating or showing the dialog is only printed, so the caller gets no
		// signal.
		try {
			CallScreenDialog dialog = new CallScreenDialog(context, phoneNumber, info);
			if (dialog.getWindow() != null) {
				// From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use
				// TYPE_SYSTEM_ALERT.
				if (Build.VERSION.SDK_INT >= 26) {
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				} else {
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
