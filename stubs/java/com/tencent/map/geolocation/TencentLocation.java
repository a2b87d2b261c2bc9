/*
 * Stand-in for com.tencent.map.geolocation.TencentLocation (Tencent location SDK): a position fix
 * (see TencentLocationManager).
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    double getLatitude();

    double getLongitude();
}
