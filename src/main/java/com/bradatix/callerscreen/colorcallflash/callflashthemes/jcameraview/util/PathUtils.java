/*
 * Tells whether a path string points at something usable. An android.resource URI is accepted by a
 * substring match alone, and any other path must exist as a file.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util;

import java.io.File;

public class PathUtils {
    /**
     * 检查当前path是否有效
     *
     * @return true：path有效
     */
    public static boolean isPathValid(String path) {
        boolean valid = false;
        if (path == null) {
            return valid;
        }
        try {
            // Resource URIs are not files on disk, so File.exists would reject them and a
            // substring check is used instead.
            if (path.contains("android.resource://")) {
                valid = true;
            } else {
                File f = new File(path);
                if (f.exists()) {
                    valid = true;
                }
            }
        } catch (Exception e) {
        }
        // Null input, a missing file and any exception from the file check all give false.
        return valid;
    }
}
