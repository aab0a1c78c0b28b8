package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.os.AsyncTask;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeRepository {

    /**
     * No onPostExecute is defined, so the task only has the side effect of deleting rows.
     */
    public static class ThemeCacheTask extends AsyncTask<String, Void, String> {

        // Deletes stored themes that point at bundled resources or have type 1.
        protected String removeBundledThemes(String... params) {
            // Runs on a background thread because doInBackground calls it.
            List<FlashTheme> themes = ThemeDatabase.getInstance().listVisibleThemes();

            // A null list is treated as nothing to delete.
            if (themes != null) {
                for (FlashTheme t : themes) {
                    String path = t.getPath();
                    // The null check keeps contains() from throwing. A theme with a null path can
                    // still match through type 1.
                    if ((path != null && path.contains("android.resource://")) || t.getType() == 1) {
                        // The path is passed as it is, null included when only the type matched.
                        ThemeDatabase.getInstance().deleteByPath(path);
                    }
                }
            }
            // The result is always null, and nothing reads it.
            return null;
        }

        @Override
        protected String doInBackground(String... data) {
            // The parameters are forwarded but not read by removeBundledThemes.
            return removeBundledThemes(data);
        }
    }

    /**
     * Uses THREAD_POOL_EXECUTOR rather than the serial default, so it can run next to other
     * AsyncTasks. No parameters are passed, so data is an empty array.
     */
    public static void refreshCache() {
        new ThemeCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static ArrayList<FlashTheme> defaultThemes() {
        ArrayList<FlashTheme> themes = new ArrayList<>();
        // A fresh FlashTheme is made for each entry, because reusing one object would change the
        // entries already added.
        FlashTheme theme = new FlashTheme();
        theme.setName("Golden Chain");
        theme.setIconId(R.drawable.thumb_golden);
        theme.setType(3);
        // Each time is read separately, so entries built in one call can differ by a few
        // milliseconds.
        theme.setTime(System.currentTimeMillis());
        // The package name comes from the application instance, so the URI points at this app's
        // own raw resources.
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/golden");
        themes.add(theme);
        // The same pattern repeats for each theme: name, thumbnail, type 3, build time, raw
        // resource path, then add.
        theme = new FlashTheme();
        theme.setName("Links");
        theme.setIconId(R.drawable.thumb_link);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/link");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Particles");
        theme.setIconId(R.drawable.thumb_particles);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/particles");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Heart");
        theme.setIconId(R.drawable.thumb_heart);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/heart");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Rainbow Ring");
        theme.setIconId(R.drawable.thumb_rainbowring);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/rainbowring");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("FireSkull");
        theme.setIconId(R.drawable.thumb_fireskull);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/fireskull");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Christmas");
        theme.setIconId(R.drawable.thumb_christmas);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/christmas");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Magic Color");
        theme.setIconId(R.drawable.thumb_magiccolor);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/magiccolor");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("CoolWind");
        theme.setIconId(R.drawable.thumb_coolwind);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/coolwind");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("FireWorks");
        theme.setIconId(R.drawable.thumb_firework);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/firework");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Light");
        theme.setIconId(R.drawable.thumb_lights);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/lights");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Purple Light");
        theme.setIconId(R.drawable.thumb_purplelight);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/purplelight");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Lighting");
        theme.setIconId(R.drawable.thumb_lighting);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/lighting");
        themes.add(theme);
        theme = new FlashTheme();
        // The display name "Melt" maps to the raw resource named "melting", so the two names need
        // not match.
        theme.setName("Melt");
        theme.setIconId(R.drawable.thumb_melt);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/melting");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Water");
        theme.setIconId(R.drawable.thumb_water);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/water");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Robot");
        theme.setIconId(R.drawable.thumb_robot);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/robot");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Fire");
        theme.setIconId(R.drawable.thumb_fire);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/fire");
        themes.add(theme);
        theme = new FlashTheme();
        theme.setName("Neon");
        theme.setIconId(R.drawable.thumb_neon);
        theme.setType(3);
        theme.setTime(System.currentTimeMillis());
        theme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/neon");
        themes.add(theme);
        // The list is mutable and new on every call, so callers may change it without affecting
        // later calls.
        return themes;
    }
}
