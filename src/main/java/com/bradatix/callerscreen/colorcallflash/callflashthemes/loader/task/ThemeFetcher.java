package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;

/**
 * Looks up one ContactInfo off the main thread, passing the path argument as a phone number.
 */
public class ThemeFetcher {

  public static void fetchTheme(String path, FetchCallback callback) {
    new FetchTask(path, callback)
    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private static class FetchTask extends AsyncTask<String, Void, ContactInfo> {

    private FetchCallback callback;
    private String path;

    public FetchTask(String path, FetchCallback callback) {
      this.callback = callback;
      this.path = path;
    }

    /**
     * Returns null both when no row matches and when the query throws, so callers cannot tell them
     * apart.
     */
    @Override
    protected ContactInfo doInBackground(String... params) {
      try {
        return ThemeDatabase.getInstance().getByNumber(path);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(ContactInfo theme) {
      super.onPostExecute(theme);
      if (callback != null) {
        callback.onFetched(theme);
      }
    }

  }

}
