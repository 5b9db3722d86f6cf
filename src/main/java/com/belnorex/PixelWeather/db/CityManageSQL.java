package com.belnorex.PixelWeather.db;

import org.litepal.LitePalSupport;

/**
 * A city the user manages; isLocation marks the located city.
 */
public class CityManageSQL extends LitePalSupport {

    private String cityName;
    private String province;
    private boolean isLocation;

    public CityManageSQL() {
    }

    public CityManageSQL(String cityName, String province, boolean isLocation) {
        this.cityName = cityName;
        this.province = province;
        this.isLocation = isLocation;
    }
}
