package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ThemeDownloader;

/**
 * Downloads a theme file off the main thread and reports the result to a listener.
 */
public class ThemeLoader {

    public static class LoadThemeTask extends AsyncTask<String, String, String> {
        private LoadStatusListener callback;

        public LoadThemeTask(LoadStatusListener cb) {
            this.callback = cb;
        }

        /**
         * Only the first parameter is used as the URL; any failure is logged and turned into null.
         */
        protected String loadFile(String... params) {
            try {
                return ThemeDownloader.download(MyApplication.getInstance(), params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A non-null result, taken as the downloaded file's location, goes to onMessage; a failed
         * download calls onStart instead, so listeners must treat onStart as the failure case.
         */
        protected void deliverResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (this.callback != null) {
                    this.callback.onMessage(result);
                }
            } else if (this.callback != null) {
                this.callback.onStart();
            }
        }

        @Override
        protected String doInBackground(String... data) {
            return loadFile(data);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }
    }

    public static void load(String url, LoadStatusListener cb) {
        new LoadThemeTask(cb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
    }
}
