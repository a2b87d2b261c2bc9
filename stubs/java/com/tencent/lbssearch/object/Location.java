/*
 * Stand-in for com.tencent.lbssearch.object.Location (Tencent map search SDK): a point, latitude
 * and longitude in degrees.
 */
package com.tencent.lbssearch.object;

public class Location {

    public float lat;
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
