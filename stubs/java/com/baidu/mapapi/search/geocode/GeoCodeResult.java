// Stand-in for the Baidu map search SDK (not served by any registry): the position found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final LatLng location;

    /** A null location means nothing was found. */
    GeoCodeResult(LatLng location) {
        this.location = location;
        if (location == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return location;
    }
}
