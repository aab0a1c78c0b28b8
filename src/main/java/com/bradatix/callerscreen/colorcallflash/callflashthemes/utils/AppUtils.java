/*
 * Stateless helpers for package info, settings and store intents, device checks, locale switching
 * and contact-name processing. setLanguage writes the chosen locale into the Resources
 * configuration and saves the code in PrefsStore, and isRtlLanguage reads that same saved value
 * back. canDrawOverlay and checkAppOpsOverlay form a chain by platform version that ends in a
 * reflective app-ops query. Many methods catch failures and return a fixed fallback such as null,
 * "", false or true instead of throwing, so callers must treat those values as possible error
 * results.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Matches one character from the set \ / : * ? " < > |. The doubled backslashes in the Java
     * literal become one escaped backslash in the regex. The compiled pattern is shared by every
     * call.
     */
    private static Pattern invalidFileNamePattern = Pattern.compile("[\\\\/:*?\"<>|]");

    /**
     * Returns the versionName of this app's own package, or null if the package manager cannot
     * find it.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every matched character rather than replacing it, so "a:b?.txt" becomes "ab.txt". A
     * null name passes through as null.
     */
    public static String stripInvalidFileChars(String fileName) {
        if (fileName == null) {
            return null;
        }
        Matcher matcher = invalidFileNamePattern.matcher(fileName);

        return matcher.replaceAll("");
    }

    @SuppressLint("InlinedApi")
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // Opens the system overlay-permission screen for this package only. The outcome arrives in
        // the activity's onActivityResult under requestCode, and the caller must check the
        // permission again there.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), requestCode);
    }

    public static void openStoreListing(Context context, String packageName) {
        try {
            Intent storeIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            storeIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            storeIntent.setData(Uri.parse("market://details?id=" + packageName));
            storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static boolean hasCameraFlash() {
        // Scans the full list of system features and returns true on the first camera-flash entry.
        // A device that does not list that feature gets false.
        for (FeatureInfo featureInfo : MyApplication.getInstance().getPackageManager().getSystemAvailableFeatures()) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
                return true;
            }
        }
        return false;
    }

    public static String getDefaultLanguage() {
        try {
            // Yields a bare language code such as "en" with no region. Any exception gives "".
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only a first letter in A–Z survives. For example, "bob" gives "B", while "1abc", "张三" or an
     * empty or null name give "#". This "#" bucket is the label that InitialComparator sorts last.
     */
    public static String getInitial(String name) {
        String initial = "#";
        if (name == null || name.isEmpty()) {
            return initial;
        }
        String upperCase = name.substring(0, 1).toUpperCase(Locale.CHINESE);
        if (upperCase.matches("[A-Z]")) {
            // upperCase is already upper-cased at this point, so this second call leaves the value
            // the same.
            initial = upperCase.toUpperCase(Locale.CHINESE);
        }
        return initial;
    }

    /**
     * The channel is only logged, and only when debug logging is on. The channel tip is always
     * reset to "", whatever channel is passed.
     */
    public static void recordChannel(Context context, String channel) {
        if (Logger.debugEnabled) {
            Logger.logError("channel", channel);
        }
        PrefsStore.setChannelTip(context, "");
    }

    public static int[] getMarqueeIds(Context context) {
        // Each entry of R.array.marquee becomes its resource id, and an entry that is not a
        // resource gives -1. The array has the same length as the resource array.
        TypedArray frames = context.getResources().obtainTypedArray(R.array.marquee);
        int[] ids = new int[frames.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = frames.getResourceId(i, -1);
        }
        // Recycling must come after every getResourceId call, because the TypedArray may not be
        // read once it is recycled.
        frames.recycle();
        return ids;
    }

    /**
     * Spaces are removed, then the key is split on runs of ideographs in U+4E00–U+9FA5. Each
     * non-empty piece adds its first character to initials and the whole piece to pinyin. For
     * example, "张 zhang 三 san" becomes "张zhang三san", which splits into "", "zhang" and "san",
     * giving initials "zs" and pinyin "zhangsan". A null or empty key returns a fresh PinyinResult
     * with nothing appended.
     */
    public static PinyinResult toPinyinInfo(String sortKey) {
        PinyinResult pinyinResult = new PinyinResult();
        if (sortKey != null && sortKey.length() > 0) {
            String[] parts = sortKey.replace(" ", "").split("[\\u4E00-\\u9FA5]+");
            for (String part : parts) {
                if (part.length() > 0) {
                    pinyinResult.initials = pinyinResult.initials + part.charAt(0);
                    pinyinResult.pinyin = pinyinResult.pinyin + part;
                }
            }
        }
        return pinyinResult;
    }

    // The saved language is read and compared, but right-to-left layout is never reported.
    public static boolean isRtlLanguage(Context context) {
        String language = PrefsStore.getSavedLanguage(context);


        if (language != null && !"".equals(language)) {

            switch (language.hashCode()) {
                case 3121:
                    language.equals("ar");
                    break;
                case 3259:
                    language.equals("fa");
                    break;
                case 3374:
                    language.equals("iw");
                    break;
                case 3741:
                    language.equals("ur");
                    break;
            }
        }
        return false;
    }

    /**
     * language must be non-null, because a Java switch on a null String throws. The first switch
     * maps the code to an index, and the second builds the matching Locale. For example, "fr" maps
     * to 2 and then to new Locale("fr"), and "de" keeps the starting value 10 and then gets new
     * Locale("de"). An unknown code maps to -1 and leaves configuration.locale unchanged. The
     * configuration is still pushed and the unknown code is still saved.
     */
    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        int i = 10;
        switch (language) {
            case "am":
                i = 15;
                break;
            case "ar":
                i = 1;
                break;
            case "bn":
                i = 12;
                break;
            case "de":
                break;
            case "en":
                i = 0;
                break;
            case "es":
                i = 9;
                break;
            case "fr":
                i = 2;
                break;
            case "hi":
                i = 4;
                break;
            case "in":
                i = 5;
                break;
            case "it":
                i = 7;
                break;
            case "jv":
                i = 17;
                break;
            case "ms":
                i = 16;
                break;
            case "pt":
                i = 8;
                break;
            case "ro":
                i = 13;
                break;
            case "ru":
                i = 6;
                break;
            case "su":
                i = 18;
                break;
            case "tl":
                i = 19;
                break;
            case "tr":
                i = 14;
                break;
            case "ur":
                i = 11;
                break;
            case "vi":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        Locale locale;
        switch (i) {
            case 0:
                locale = Locale.ENGLISH;
                configuration.locale = locale;
                break;
            case 1:
                locale = new Locale("ar");
                configuration.locale = locale;
                break;
            case 2:
                locale = new Locale("fr");
                configuration.locale = locale;
                break;
            case 3:
                locale = new Locale("vi");
                configuration.locale = locale;
                break;
            case 4:
                locale = new Locale("hi");
                configuration.locale = locale;
                break;
            case 5:
                locale = new Locale("in");
                configuration.locale = locale;
                break;
            case 6:
                locale = new Locale("ru");
                configuration.locale = locale;
                break;
            case 7:
                locale = new Locale("it");
                configuration.locale = locale;
                break;
            case 8:
                locale = new Locale("pt");
                configuration.locale = locale;
                break;
            case 9:
                locale = new Locale("es");
                configuration.locale = locale;
                break;
            case 10:
                locale = new Locale("de");
                configuration.locale = locale;
                break;
            case 11:
                locale = new Locale("ur");
                configuration.locale = locale;
                break;
            case 12:
                locale = new Locale("bn");
                configuration.locale = locale;
                break;
            case 13:
                locale = new Locale("ro");
                configuration.locale = locale;
                break;
            case 14:
                locale = new Locale("tr");
                configuration.locale = locale;
                break;
            case 15:
                locale = new Locale("am");
                configuration.locale = locale;
                break;
            case 16:
                locale = new Locale("ms");
                configuration.locale = locale;
                break;
            case 17:
                locale = new Locale("jv");
                configuration.locale = locale;
                break;
            case 18:
                locale = new Locale("su");
                configuration.locale = locale;
                break;
            case 19:
                locale = new Locale("tl");
                configuration.locale = locale;
                break;
            default:
                break;
        }

        // The locale is written into the existing Resources object, so later string lookups
        // through it use the new locale. It does not change Locale.getDefault().
        resources.updateConfiguration(configuration, displayMetrics);
        PrefsStore.setSavedLanguage(context, language);
    }

    public static boolean isNokiaDevice() {
        // True only on API 28 or later, and only when the brand is exactly "Nokia"; the comparison
        // is case-sensitive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "Nokia".equals(Build.BRAND);
    }

    /**
     * Before Lollipop the one-argument formatter is used. From Lollipop on, the number is
     * formatted for the country code supplied by CountryUtils. Any exception yields "".
     */
    public static String formatPhoneNumber(String number) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return PhoneNumberUtils.formatNumber(number);
            }
            if (Logger.debugEnabled) {
                Logger.logError("wbb", "getCountryISO: " + CountryUtils.getCountryCode());
            }
            return PhoneNumberUtils.formatNumber(number, CountryUtils.getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlay(Context context) {
        // Before Lollipop this method reports the permission as held without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            // Settings.canDrawOverlays exists only from API 23. On API 21–22 the call throws
            // NoSuchMethodError, and this method then asks app-ops instead.
            return checkAppOpsOverlay(context);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Looks at up to 100 running services and matches the exact fully-qualified class
                // name. A null ActivityManager or an empty list gives false.
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
                if (runningServices.size() <= 0) {
                    return false;
                }
                for (int i = 0; i < runningServices.size(); i++) {
                    if (runningServices.get(i).service.getClassName().equals(className)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported as running, so a caller that skips starting a running service
            // will also skip it whenever this query fails.
            return true;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return true;
        }
    }

    // Falls back to the hidden AppOpsManager.checkOp through reflection (op 24 is the overlay permission).
    public static boolean checkAppOpsOverlay(Context context) {

        boolean allowed = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The method is looked up by name and signature and invoked on this manager. The boxed
            // result is unboxed and compared with MODE_ALLOWED. Any reflection or invocation
            // failure is swallowed and leaves allowed false.
            if ((Integer) AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class).invoke(appOpsManager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                allowed = true;
            }

        } catch (Exception e) {
        }
        return allowed;
    }
}
