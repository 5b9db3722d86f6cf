/*
 * Holds the callback the splash ad calls when the app should move on.
 */
package com.belnorex.PixelWeather.utils;

public class AdConfig {

    public interface SplashCallBack {
        void skipNextPager();
    }
}
