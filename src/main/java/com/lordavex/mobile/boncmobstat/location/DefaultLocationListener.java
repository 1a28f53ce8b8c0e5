/*
 * Supplies a fixed "100,200" coordinate string wherever a CustomLocationListener is expected.
 */
package com.lordavex.mobile.boncmobstat.location;

import com.lordavex.mobile.boncmobstat.CustomLocationListener;

public class DefaultLocationListener implements CustomLocationListener {
    @Override
    public String getLocation() {
        return "100,200";
    }
}
