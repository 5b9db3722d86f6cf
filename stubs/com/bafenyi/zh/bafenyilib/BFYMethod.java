// Stand-in for the maker's statistics and ad-config library, which no registry here serves. It
// reports to no server: the ad config it hands on is empty, and there is never an own splash.
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;

public class BFYMethod {

    private static boolean phoneState;

    public static void setPhoneState(boolean state) {
        phoneState = state;
    }

    public static void splashReportStatistical(Activity activity, ConfigCallback configCallback, SplashCallback splashCallback) {
        configCallback.onConfig(null);
        splashCallback.onSplash(false, null, null);
    }

    public interface ConfigCallback {
        void onConfig(String bfyConfig);
    }

    public interface SplashCallback {
        void onSplash(boolean showSplash, String url, String media);
    }
}
