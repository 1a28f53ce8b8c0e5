/*
 * Supplies the location held in a static Baidu field as "longitude,latitude".
 */
package com.lordavex.mobile.boncmobstat;

import com.baidu.location.BDLocation;

public class MyBaiduListener implements CustomLocationListener {
    public static BDLocation bdLocation;
    @Override
    public String getLocation() {
        // Returns an empty string until something assigns bdLocation.
        if (bdLocation == null){
            return "";
        }
        return bdLocation.getLongitude() + "," + bdLocation.getLatitude();
    }
}
