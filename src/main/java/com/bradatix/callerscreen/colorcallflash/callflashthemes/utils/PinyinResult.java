package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

/**
 * Initials and full spelling built by AppUtils.toPinyinInfo.
 */
public class PinyinResult {
    /**
     * Both start empty rather than null, so callers can append or compare without null checks.
     */
    public String initials = "", pinyin = "";
}
