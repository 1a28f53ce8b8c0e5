// Stand-in for the Baidu location SDK (not served by any registry): one fix taken from a platform android.location.Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** Location types as the SDK reports them: 61 a satellite fix, 161 a network fix; this stand-in gives no offline or cached fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocationNetworkFail = 68;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final String time;
    private final int locType;
    private final String city;

    /** The platform gives WGS84 coordinates; they are passed on unconverted. */
    BDLocation(Location location, String city) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed() * 3.6f; // m/s to km/h
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
