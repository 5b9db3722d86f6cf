/*
 * City search screen: it only names its layout and leaves setup, binding and status-bar colour to
 * BaseActivity.
 */
package com.belnorex.PixelWeather.activity;

import com.belnorex.PixelWeather.R;
import com.belnorex.PixelWeather.base.BaseActivity;

public class SearchListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }
}
