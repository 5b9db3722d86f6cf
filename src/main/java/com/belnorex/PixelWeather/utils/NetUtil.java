/*
 * Maps the connectivity check in SplashActivity to two int codes, NETWORK_CONNECTED (0) or
 * NETWORK_NONE (1), for callers comparing states.
 */
package com.belnorex.PixelWeather.utils;

import android.content.Context;

import com.belnorex.PixelWeather.activity.SplashActivity;

public class NetUtil {

    public static final int NETWORK_CONNECTED = 0;
    public static final int NETWORK_NONE = 1;

    public static int getNetWorkState(Context context) {
        return SplashActivity.isNetworkConnected(context) ? NETWORK_CONNECTED : NETWORK_NONE;
    }
}
