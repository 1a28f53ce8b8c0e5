/*
 * A plain holder pairing a long timestamp with a content string.
 */
package com.lordavex.mobile.boncmobstat.model;

public class LocationRecord {
    public long timestamp;
    public String content;
}
