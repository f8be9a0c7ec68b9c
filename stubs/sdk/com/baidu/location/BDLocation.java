/*
 * Stand-in for Baidu location SDK's location result: a point and, when asked for, the name of the
 * nearest place of PlaceTable as its description.
 */
package com.baidu.location;

import com.baidu.mapapi.search.geocode.PlaceTable;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String locationDescribe;

    BDLocation(double latitude, double longitude, boolean needDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationDescribe = needDescribe ? PlaceTable.name(latitude, longitude) : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
