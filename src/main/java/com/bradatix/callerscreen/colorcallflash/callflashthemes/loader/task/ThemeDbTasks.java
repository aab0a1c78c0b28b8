/*
 * Runs ShowAnimationDatabase queries off the main thread and reports each result through a
 * ResultCallback on the main thread. Each static method starts one AsyncTask on AsyncTask's shared
 * thread pool. Tasks started back to back may therefore run at the same time and finish in any
 * order. A null callback is allowed; the result is then dropped.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;

public class ThemeDbTasks {

  /**
   * Delivers the stored default theme, or null when none exists.
   */
  public static void loadDefaultTheme(ResultCallback callback) {
    new LoadDefaultTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void checkThemeExists(FlashTheme theme, ResultCallback callback) {
    new CheckExistsTask(theme, callback)
    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void updateTheme(FlashTheme flashTheme, ResultCallback callback) {
    new UpdateTask(flashTheme, callback)
    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private static class LoadDefaultTask extends AsyncTask<String, Void, FlashTheme> {

    private ResultCallback callback;
    
    public LoadDefaultTask(ResultCallback callback) {
      this.callback = callback;
    }

    @Override
    protected FlashTheme doInBackground(String... params) {
      try {
        return ShowAnimationDatabase.getInstance().getDefaultTheme();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(FlashTheme flashTheme) {
      super.onPostExecute(flashTheme);
      // success is always true here, so callers must check the theme for null to tell whether a
      // default was found.
      if (callback != null) {
        callback.onResult(true, flashTheme);
      }
    }
  }

  private static class CheckExistsTask extends AsyncTask<String, Void, Boolean> {

    private FlashTheme theme;
    private ResultCallback callback;

    public CheckExistsTask(FlashTheme theme, ResultCallback callback) {
      this.theme = theme;
      this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
      try {
        // Matches by name against rows marked isdefault.
        return ShowAnimationDatabase.getInstance().isDefaultTheme(theme);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean exists) {
      super.onPostExecute(exists);
      if (callback != null) {
        // exists carries the query result, and theme is the one passed in, unchanged.
        callback.onResult(exists, theme);
      }
    }

  }

  private static class UpdateTask extends AsyncTask<String, Void, FlashTheme> {

    private ResultCallback callback;
    private FlashTheme theme;

    public UpdateTask(FlashTheme theme, ResultCallback callback) {
      this.callback = callback;
      this.theme = theme;
    }

    /**
     * On an exception the callback gets false with a null theme.
     */
    @Override
    protected FlashTheme doInBackground(String... params) {
      try {
        ShowAnimationDatabase.getInstance().updateDefaultTheme(theme);
      } catch (Exception ex) {
        ex.printStackTrace();
        theme = null;
      }
      return theme;
    }

    @Override
    protected void onPostExecute(FlashTheme theme) {
      super.onPostExecute(theme);
      if (callback != null) {
        // success is derived from whether theme is still non-null after the update.
        callback.onResult(theme != null, theme);
      }
    }

  }

}
