package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up the display name of the contact with a given number.
 */
public class ThemeDownloader {

    /**
     * Returns null when no contact has that number.
     */
    public static String download(Context context, String number) {
        // The number is encoded because it is used as a path segment. When several contacts share
        // the number, only the first row's name is returned.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // try-with-resources closes the cursor on the early return as well.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
