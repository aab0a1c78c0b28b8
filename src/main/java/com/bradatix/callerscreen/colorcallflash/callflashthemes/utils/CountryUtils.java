/*
 * Works out an upper-case country code for the device. It tries the SIM's country first, then the
 * default locale's country, then the network's country, and returns null when all three are empty
 * or a lookup throws.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;

import java.util.Locale;

public class CountryUtils {


    public static String getCountryCode() {
        String country = null;
        try {
            country = getSimCountryIso(MyApplication.getInstance());
            if (Logger.debugEnabled) {
                Logger.logError("country", "countryISO="+country);
            }
            // Locale.getCountry already returns upper case, so this branch needs no conversion.
            if (country == null || "".equals(country)) {
                Locale locale = Locale.getDefault();
                if (Logger.debugEnabled) {
                    Logger.logError("country", "locale1="+locale.toString());
                }
                country = locale.getCountry();
                if (Logger.debugEnabled) {
                    Logger.logError("country", "country="+country);
                }
                if (country == null || "".equals(country)) {
                    country = getNetworkCountryIso(MyApplication.getInstance());
                    // An empty network code becomes null, so callers only ever see null or a
                    // non-empty code.
                    if (country == null || "".equals(country)) {
                        country = null;
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions end here as null, including ones from the network lookup, which catches
            // nothing itself.
            country = null;
            e.printStackTrace();
        }

        return country;
    }


    //获取sim卡国家
    private static String getSimCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager!= null) {
                // A null ISO string makes toUpperCase throw; the catch turns that into "", which
                // falls through to the locale.
                return telephonyManager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取网络国家
    private static String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager != null) {
            return telephonyManager.getNetworkCountryIso().toUpperCase();
        }
        return "";
    }
}
