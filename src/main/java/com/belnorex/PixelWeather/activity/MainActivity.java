/*
 * Main screen: shows activity_main and, on every view setup, records in preferences that the main
 * screen has been reached.
 */
package com.belnorex.PixelWeather.activity;

import com.belnorex.PixelWeather.R;
import com.belnorex.PixelWeather.base.BaseActivity;
import com.belnorex.PixelWeather.utils.PreferenceUtil;

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        //到过主界面，关闭定位服务时不再进入城市搜索
        PreferenceUtil.put("isFirst", true);
    }
}
