/*
 * Holds one shared instance that reads and writes the first-open timestamp through PreferenceUtil,
 * plus a flag kept only in memory.
 */
package com.belnorex.PixelWeather.utils;

public class UserUtils {

    private static final UserUtils instance = new UserUtils();
    private boolean isFirst;

    public static UserUtils getInstance() {
        return instance;
    }

    public long getFirstOpenTime() {
        // Yields 0 until setFirstOpenTime has stored a value.
        return PreferenceUtil.getLong("firstOpenTime", 0);
    }

    public void setFirstOpenTime(long firstOpenTime) {
        PreferenceUtil.put("firstOpenTime", firstOpenTime);
    }

    /**
     * Kept for this run only: the "isFirst" preference is MainActivity's.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
