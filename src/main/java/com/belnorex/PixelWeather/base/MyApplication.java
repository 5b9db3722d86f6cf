package com.belnorex.PixelWeather.base;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.belnorex.PixelWeather.utils.PreferenceUtil;

import org.litepal.LitePal;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        // 之前的启动中已同意隐私政策
        if (PreferenceUtil.getInt("version", 0) != 0) {
            initAllSdk();
        }
    }

    /**
     * Starts what may only run once the notice is accepted: Umeng's pre-init, ahead of the init
     * that SplashActivity makes. No app key is given here.
     */
    public void initAllSdk() {
        UMConfigure.preInit(this, null, null);
    }
}
