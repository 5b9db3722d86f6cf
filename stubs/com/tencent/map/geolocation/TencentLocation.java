// Stand-in for the Tencent location SDK (see TencentLocationManager): a located place, named down
// to its city.
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    String getCity();

    String getProvince();
}
