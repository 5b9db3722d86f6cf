package com.belnorex.PixelWeather.db;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.util.List;

public class DBHelper {

    /**
     * The cities whose name contains name.
     */
    public static List<CityInfo> getObscureData(String name) {
        return LitePal.where("cityName like ?", "%" + name + "%").find(CityInfo.class);
    }

    public static List<CityManageSQL> getIsLocation() {
        return LitePal.where("isLocation = ?", "1").find(CityManageSQL.class);
    }

    public static List<CityManageSQL> getIsLocation(String name) {
        return LitePal.where("cityName = ?", name).find(CityManageSQL.class);
    }

    /**
     * Saves the first match as a new managed city, flagged as the located one.
     */
    public static void savCityManageSQL(List<CityInfo> cityList, String name) {
        new CityManageSQL(cityList.get(0).getCityName(), cityList.get(0).getProvince(), true).save();
    }

    /**
     * Moves the located row to the first match, with the located province.
     */
    public static void savContentValues1(List<CityInfo> cityList, String name, String province) {
        ContentValues values = new ContentValues();
        values.put("cityName", cityList.get(0).getCityName());
        values.put("province", province);
        LitePal.updateAll(CityManageSQL.class, values, "isLocation = ?", "1");
    }

    /**
     * Flags the managed city called name as the located one.
     */
    public static void savContentValues(List<CityInfo> cityList, String name) {
        ContentValues values = new ContentValues();
        values.put("isLocation", true);
        LitePal.updateAll(CityManageSQL.class, values, "cityName = ?", name);
    }
}
