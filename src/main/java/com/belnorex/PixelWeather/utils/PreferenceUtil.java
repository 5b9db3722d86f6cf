/*
 * Typed helpers over one private preferences file, "PixelWeather", reached through
 * MyApplication.getInstance, so they work only after the application's onCreate has set that
 * instance.
 */
package com.belnorex.PixelWeather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnorex.PixelWeather.base.MyApplication;

public class PreferenceUtil {

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("PixelWeather", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Only Boolean, Integer and Long values are written; any other value, a String for
        // example, stores nothing, though apply still runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
