/*
 * Called by PermissionDialog's grant button just before the dialog closes.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

public interface GrantCallback {

	void onGrant();
}
