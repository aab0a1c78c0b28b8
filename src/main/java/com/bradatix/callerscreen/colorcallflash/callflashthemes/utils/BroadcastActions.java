/*
 * Intent action strings that senders and receivers of the end-call and data-update broadcasts must
 * match exactly.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

public class BroadcastActions {
    public static String endCallAction = "com.bradatix.callerscreen.colorcallflash.callflashthemes.END_CALL_ACTION";
    public static String dataUpdateAction = "com.bradatix.callerscreen.colorcallflash.callflashthemes.DATA_UPDATE_ACTION";
}
