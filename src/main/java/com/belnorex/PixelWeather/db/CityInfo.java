/*
 * LitePal model with one row per city, name and province, searched by DBHelper and copied into
 * managed cities.
 */
package com.belnorex.PixelWeather.db;

import org.litepal.LitePalSupport;

/**
 * One city of assets/city.json.
 */
public class CityInfo extends LitePalSupport {

    private String cityName;
    private String province;

    public String getCityName() {
        return cityName;
    }

    public String getProvince() {
        return province;
    }
}
