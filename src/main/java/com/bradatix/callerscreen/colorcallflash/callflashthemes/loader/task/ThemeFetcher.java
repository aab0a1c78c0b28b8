/*
 * Reads a stored ContactInfo from ThemeDatabase by phone number on AsyncTask's shared thread pool
 * and passes it to a FetchCallback on the main thread.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;

/**
 * Looks up the ContactInfo stored for a phone number off the main thread.
 */
public class ThemeFetcher {

  /**
   * number is matched against the num column; each call starts a separate task.
   */
  public static void fetchTheme(String number, FetchCallback callback) {
    new FetchTask(number, callback)
    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private static class FetchTask extends AsyncTask<String, Void, ContactInfo> {

    private FetchCallback callback;
    private String number;

    public FetchTask(String number, FetchCallback callback) {
      this.callback = callback;
      this.number = number;
    }

    @Override
    protected ContactInfo doInBackground(String... params) {
      try {
        return ThemeDatabase.getInstance().getByNumber(number);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Reached only when an exception escapes; the callback then gets null, the same as when no
      // row matches.
      return null;
    }

    @Override
    protected void onPostExecute(ContactInfo contact) {
      super.onPostExecute(contact);
      if (callback != null) {
        callback.onFetched(contact);
      }
    }

  }

}
