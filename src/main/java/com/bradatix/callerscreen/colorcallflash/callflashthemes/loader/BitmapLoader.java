/*
 * load starts an AsyncTask on the shared thread pool, so lookups for different numbers can run at
 * once. In the background it returns a cached bitmap if one exists. Otherwise it turns the number
 * into a contact id through PhoneLookup, opens that contact's photo stream and decodes it, caching
 * any result that is not null. onPostExecute hands the result, which may be null, to the listener
 * on the main thread.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.imagecache.BitmapCache;

import java.io.InputStream;

/**
 * Loads the photo of the contact with a given number off the main thread, cached by number.
 */
public class BitmapLoader {

    public static void load(String number, BitmapListener listener) {
        new LoadBitmapTask(number, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        private final String number;
        private final BitmapListener listener;

        LoadBitmapTask(String number, BitmapListener listener) {
            this.number = number;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = BitmapCache.getInstance().get(number);
            if (bitmap != null) {
                return bitmap;
            }
            ContentResolver resolver = MyApplication.getInstance().getContentResolver();
            // Uri.encode escapes characters such as '+' so the whole number stays one path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
                // When several contacts share the number, only the first row is used.
                if (cursor != null && cursor.moveToFirst()) {
                    Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
                    try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contact)) {
                        if (in != null) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null results are not cached, so a contact without a photo is queried again on the
            // next load.
            if (bitmap != null) {
                BitmapCache.getInstance().put(number, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onBitmapReady(bitmap);
            }
        }
    }
}
