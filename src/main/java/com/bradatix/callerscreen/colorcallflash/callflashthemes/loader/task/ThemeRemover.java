/*
 * Deletes the theme rows for a file path from both ThemeDatabase and ShowAnimationDatabase on a
 * background thread. It then reports completion through a ResultCallback on the main thread with a
 * null theme.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;

public class ThemeRemover {

  public static void removeTheme(String path, ResultCallback callback) {
    new RemoveTask(path, callback)
    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  
  private static class RemoveTask extends AsyncTask<String, Void, Boolean> {

    private ResultCallback callback;
    private String path;

    public RemoveTask(String path, ResultCallback callback) {
      this.callback = callback;
      this.path = path;
    }

    @Override
    protected Boolean doInBackground(String... params) {
      try {
        // resourcedb.db is cleared first, then showanimation.db. Both deleteByPath methods log
        // their own database errors, so false comes back only when an exception reaches this
        // method.
        ThemeDatabase.getInstance().deleteByPath(path);
        ShowAnimationDatabase.getInstance().deleteByPath(path);
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
      return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
      super.onPostExecute(ok);
      if (callback != null) {
        callback.onResult(ok, null);
      }
    }
    
  }
  
}
