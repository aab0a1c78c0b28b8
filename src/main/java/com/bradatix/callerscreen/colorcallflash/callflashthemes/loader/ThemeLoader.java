package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ThemeDownloader;

/**
 * Looks up the caller's contact name off the main thread and reports it to a listener.
 */
public class ThemeLoader {

    public static class LoadThemeTask extends AsyncTask<String, String, String> {
        private LoadStatusListener callback;

        public LoadThemeTask(LoadStatusListener cb) {
            this.callback = cb;
        }

        /**
         * Only the first parameter is used as the phone number; any failure is logged and turned
         * into null.
         */
        protected String lookUpName(String... params) {
            try {
                return ThemeDownloader.download(MyApplication.getInstance(), params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A name that was found goes to onMessage; when none is found onStart is called instead,
         * so listeners must treat onStart as the failure case.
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
            return lookUpName(data);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }
    }

    public static void load(String number, LoadStatusListener cb) {
        new LoadThemeTask(cb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, number);
    }
}
