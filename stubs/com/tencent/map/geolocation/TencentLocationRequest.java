// Stand-in for the Tencent location SDK (see TencentLocationManager): the request's level is kept,
// and every answer is named down to its city whatever the level.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int mRequestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public void setRequestLevel(int requestLevel) {
        mRequestLevel = requestLevel;
    }
}
