/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationListener (Tencent location SDK): told
 * each fix and each change of a provider's state (see TencentLocationManager).
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
