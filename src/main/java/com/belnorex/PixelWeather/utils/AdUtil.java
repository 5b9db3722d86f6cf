package com.belnorex.PixelWeather.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.bfy.adlibrary.BFYAdMethod;

public class AdUtil {

    /**
     * Shows the ad SDK's splash ad in container; skipNextPager runs once the ad ends.
     */
    public static void showSplashAd(Activity activity, ViewGroup container, boolean isAllChannel, AdConfig.SplashCallBack callBack) {
        BFYAdMethod.showSplashAd(activity, container, isAllChannel, callBack::skipNextPager);
    }
}
