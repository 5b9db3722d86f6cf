// Stand-in for the ad SDK, which no registry here serves and no ad service backs: it marks itself
// initialised and shows no splash ad, reporting it finished at once.
package com.bfy.adlibrary;

import android.app.Activity;
import android.view.ViewGroup;

public class BFYAdMethod {

    private static boolean isInit;

    public static void initAd(Activity activity, String appName, boolean isTest, String bfyConfig, boolean isAdOpen) {
        isInit = true;
    }

    public static boolean isNotInitAd() {
        return !isInit;
    }

    public static boolean isTTInit() {
        return isInit;
    }

    public static void showSplashAd(Activity activity, ViewGroup container, boolean isAllChannel, SplashAdCallback callback) {
        callback.onAdFinish();
    }

    public interface SplashAdCallback {
        void onAdFinish();
    }
}
