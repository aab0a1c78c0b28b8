/*
 * Reads and writes app settings, each kept as a single value in its own SharedPreferences file
 * opened in multi-process mode. Most methods go through the application instance, while the
 * language and channel-tip methods use the caller's context. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write sees
 * the new value.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;

public class PrefsStore {
	/**
	 * Reads false until setUseNewCallEnd writes a value.
	 */
	public static boolean isUseNewCallEnd() {
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences("usenewcallend", Context.MODE_MULTI_PROCESS);
		return preferences.getBoolean("use_new_call_end", false);

	}

	public static void setUseNewCallEnd(boolean value) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("usenewcallend",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean("use_new_call_end", value);
		editor.apply();

	}

	/**
	 * Returns a boxed Boolean, but getBoolean always gives a value here, so unboxing it never
	 * meets null.
	 */
	public static Boolean isUseNewCallEndFailed() {
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences("usenewcallendfailed", Context.MODE_MULTI_PROCESS);
		return preferences.getBoolean("new_call_end_failed", false);

	}

	/**
	 * Kept in a separate file from the use-new-call-end flag, so the two values are stored and
	 * read independently.
	 */
	public static void setUseNewCallEndFailed(boolean value) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("usenewcallendfailed",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean("new_call_end_failed", value);
		editor.apply();

	}


	/**
	 * Defaults to AppUtils.getDefaultLanguage() until a value is stored.
	 */
	public static String getSavedLanguage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("SWITCHL",
				Context.MODE_MULTI_PROCESS);
		return preferences
				.getString("switchl", AppUtils.getDefaultLanguage());
	}

	public static void setSavedLanguage(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SWITCHL",
				Context.MODE_MULTI_PROCESS).edit();
		editor.putString("switchl", value);
		editor.apply();
	}


	public static String getChannelTip(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("channel",
				Context.MODE_MULTI_PROCESS);
		// Empty string until a tip has been stored.
		return preferences.getString("channel_tip", "");
	}

	public static void setChannelTip(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"channel", Context.MODE_MULTI_PROCESS).edit();
		editor.putString("channel_tip", value);
		editor.apply();
	}

	/**
	 * Stores the long exactly as passed; getLastDays reads it back, with 0 when nothing has been
	 * stored.
	 */
	public static void setLastDays(long time) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("LastDays", Context.MODE_MULTI_PROCESS)
				.edit();
		editor.putLong("LastDays", time);
		editor.apply();
	}

	public static long getLastDays() {
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences("LastDays", Context.MODE_MULTI_PROCESS);
		return preferences.getLong("LastDays", 0);
	}

	public static void setSaveLastVersion(String versionName) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("SaveLastVersion",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putString("SaveLastVersion", versionName);
		editor.apply();
	}

	/**
	 * Read by isOpenCallScreen, which treats the call screen as on until false is stored.
	 */
	public static void setOpenCallScreen(boolean isOpen) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("isOpenCallScreen",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean("isOpenCallScreen", isOpen);
		editor.apply();
	}

	/**
	 * Overwrites the count instead of adding to it, so callers read it, change it and write it
	 * back.
	 */
	public static void setCloseLEDFlashCount(int count) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("closeLEDFlashCount",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putInt("closeLEDFlashCount", count);
		editor.apply();
	}

	public static void setOpenLEDFlash(boolean isOpen) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("isOpenLEDFlash", Context.MODE_MULTI_PROCESS)
				.edit();
		editor.putBoolean("isOpenLEDFlash", isOpen);
		editor.apply();
	}

	public static void setCloseCallScreenCount(int count) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("closeCallScreenCount",
						Context.MODE_MULTI_PROCESS).edit();
		editor.putInt("closeCallScreenCount", count);
		editor.apply();
	}

	/**
	 * Defaults to true, unlike isOpenLEDFlash, which defaults to false.
	 */
	public static boolean isOpenCallScreen() {
		return MyApplication
				.getInstance()
				.getSharedPreferences("isOpenCallScreen",
						Context.MODE_MULTI_PROCESS)
				.getBoolean("isOpenCallScreen", true);
	}

	/**
	 * One of the conditions the incoming-call dialog checks before flashing the torch; false until
	 * a value is stored.
	 */
	public static boolean isOpenLEDFlash() {
		return MyApplication
				.getInstance()
				.getSharedPreferences("isOpenLEDFlash",
						Context.MODE_MULTI_PROCESS).getBoolean("isOpenLEDFlash",
						false);
	}

	/**
	 * Both counters start at 0 until their setters store a value.
	 */
	public static int getCloseLEDFlashCount() {
		return MyApplication
				.getInstance()
				.getSharedPreferences("closeLEDFlashCount",
						Context.MODE_MULTI_PROCESS)
				.getInt("closeLEDFlashCount", 0);
	}

	public static int getCloseCallScreenCount() {
		return MyApplication
				.getInstance()
				.getSharedPreferences("closeCallScreenCount",
						Context.MODE_MULTI_PROCESS)
				.getInt("closeCallScreenCount", 0);
	}
}
