/*
 * Stand-in for com.tencent.lbssearch.object.param.Geo2AddressParam (Tencent map search SDK): the
 * point to reverse-geocode.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {

    private Location location;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    public Location getLocation() {
        return location;
    }
}
