/*
 * Contract for handing the stat tracker the current location as a string.
 */
package com.lordavex.mobile.boncmobstat;

public interface CustomLocationListener {
    String getLocation();
}
