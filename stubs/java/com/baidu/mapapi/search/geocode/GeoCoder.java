// Stand-in for the Baidu map search SDK (not served by any registry): hands on to the platform android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Each look-up runs on a thread of its own and the result is passed to the listener on the main
 * thread; with no platform geocoder or no match the result says RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private interface Lookup {
        List<Address> run(Geocoder geocoder) throws IOException;
    }

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        final String name = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
        new Thread(() -> {
            Address found = first(geocoder -> geocoder.getFromLocationName(name, 1));
            GeoCodeResult result = new GeoCodeResult(found == null ? null : new LatLng(found.getLatitude(), found.getLongitude()));
            handler.post(() -> listener.onGetGeoCodeResult(result));
        }).start();
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        new Thread(() -> {
            Address found = first(geocoder -> geocoder.getFromLocation(location.latitude, location.longitude, 1));
            String address = found == null || found.getMaxAddressLineIndex() < 0 ? null : found.getAddressLine(0);
            handler.post(() -> listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address)));
        }).start();
    }

    /** newInstance() takes no Context, so the platform Geocoder gets the application's. */
    private static Address first(Lookup lookup) {
        Context context = ActivityThread.currentApplication();
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = lookup.run(new Geocoder(context));
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
