// Stand-in for the Baidu location SDK (not served by any registry): one fix taken from a platform android.location.Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** Location types as the SDK reports them: 61 a satellite fix, 161 a network fix. */
    static final int TYPE_GPS = 61;
    static final int TYPE_NETWORK = 161;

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
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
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
