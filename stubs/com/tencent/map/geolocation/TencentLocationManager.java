// Stand-in for the Tencent location SDK: its served package runs native code and dex that no JVM
// host loads. This one takes the GPS fix from the platform's LocationManager, names its city and
// province with the platform's Geocoder and answers the listener once, at once.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TencentLocationManager {

    /** No GPS fix. */
    private static final int ERROR_NO_FIX = 404;

    private final Context mContext;

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        Location fix = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            listener.onLocationChanged(null, ERROR_NO_FIX, "no fix");
            return 0;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, e.getMessage());
            return 0;
        }
        // 没有地址时城市为空
        Address address = addresses == null || addresses.isEmpty() ? new Address(Locale.CHINA) : addresses.get(0);
        listener.onLocationChanged(new TencentLocation() {
            @Override
            public String getCity() {
                return address.getLocality();
            }

            @Override
            public String getProvince() {
                return address.getAdminArea();
            }
        }, TencentLocation.ERROR_OK, "ok");
        return 0;
    }

    /** Each request is answered once, so there are no updates left to stop. */
    public void removeUpdates(TencentLocationListener listener) {
    }
}
