/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationManager (Tencent location SDK), built
 * on Android's LocationManager: fixes from the GPS and network providers go to the listener
 * (error 0) on the main thread. A provider that is off (Android tells so on registering) or not
 * allowed is reported through onStatusUpdate(provider, STATUS_DISABLED, why); one switched on
 * later through onStatusUpdate(provider, STATUS_ENABLED, "enabled").
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static TencentLocationManager sInstance;

    private final LocationManager mLocationManager;
    private final Map<TencentLocationListener, LocationListener> mListeners =
            new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** Starts fixes for the listener; 0 when at least one provider was started, else 1. */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location), 0, "OK");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_ENABLED, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_DISABLED, "disabled");
            }
        };
        mListeners.put(listener, androidListener);
        int started = 0;
        for (String provider : PROVIDERS) {
            try {
                mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0f,
                        androidListener, Looper.getMainLooper());
                started++;
            } catch (SecurityException | IllegalArgumentException e) {
                listener.onStatusUpdate(provider, STATUS_DISABLED, String.valueOf(e.getMessage()));
            }
        }
        return started > 0 ? 0 : 1;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = mListeners.remove(listener);
        if (androidListener != null) {
            mLocationManager.removeUpdates(androidListener);
        }
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        Fix(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }
}
