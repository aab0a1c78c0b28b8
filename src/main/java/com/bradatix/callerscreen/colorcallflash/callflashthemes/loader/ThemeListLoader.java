/*
 * Builds the list of themes shown to the user on a background thread and hands it to a
 * LoadListener on the main thread. load starts one LoadTask on AsyncTask's shared thread pool.
 * doInBackground assembles the list, and onPostExecute delivers it through onLoadedWithFlag.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.os.AsyncTask;
import android.os.Build;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;

import java.util.ArrayList;

public class ThemeListLoader {

  public interface LoadListener {
    void onLoaded(ArrayList<FlashTheme> themes);
    void onLoadedWithFlag(ArrayList<FlashTheme> themes, boolean flag);
  }

  /**
   * showDefault decides whether any themes are added; when it is false the listener gets an empty
   * list.
   */
  public static void load(int themeType, boolean showDefault, LoadListener listener) {
    new LoadTask(themeType, showDefault, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private static class LoadTask extends AsyncTask<String, String, ArrayList<FlashTheme>> {

    /**
     * Passed to onLoadedWithFlag; nothing in this class assigns it after its initial true.
     */
    private boolean flag = true;
    private ArrayList<FlashTheme> themes;
    private LoadListener listener;
    private final boolean includeDefaults;
    private int themeType;

    public LoadTask(int themeType, boolean includeDefaults, LoadListener listener) {
      this.listener = listener;
      this.themeType = themeType;
      this.includeDefaults = includeDefaults;
    }

    @Override
    protected ArrayList<FlashTheme> doInBackground(String... params) {
      ArrayList<FlashTheme> themes = new ArrayList<>();
      // On API 21 and above, when the notification listener is not enabled, a bare theme of type
      // 1011 is placed first, ahead of the default themes. Example: with includeDefaults true and
      // the listener off, the list is that entry followed by ThemeRepository.defaultThemes().
      if (includeDefaults && Build.VERSION.SDK_INT >= 21) {
        if (!PermissionUtils.isNotificationListenerEnabled()) {
          FlashTheme openTheme = new FlashTheme();
          openTheme.setType(1011);
          themes.add(openTheme);
        }
      }
      if (includeDefaults) {
        themes.addAll(ThemeRepository.defaultThemes());
      }
      return themes;
    }

    @Override
    protected void onPostExecute(ArrayList<FlashTheme> themes) {
      super.onPostExecute(themes);
      if (listener != null) {
        listener.onLoadedWithFlag(themes,flag);
      }
    }

    @Override
    protected void onProgressUpdate(String... values) {
      super.onProgressUpdate(values);
      if (listener != null) {
        listener.onLoaded(themes);
      }
    }
  }
}
