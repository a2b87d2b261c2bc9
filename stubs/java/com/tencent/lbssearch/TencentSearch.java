/*
 * Stand-in for com.tencent.lbssearch.TencentSearch (Tencent map search SDK): reverse-geocoding
 * through android.location.Geocoder (names in Simplified Chinese, as the service answers). The
 * lookup runs on a worker thread; the answer comes on the main thread: onSuccess(200, null,
 * Geo2AddressResultObject), or onFailure(0, null, why, cause) when there is no geocoder, the
 * lookup fails or finds no address.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.List;
import java.util.Locale;

public class TencentSearch {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        mContext = context;
    }

    public void geo2address(final Geo2AddressParam param, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Geo2AddressResultObject answer = lookUp(param.getLocation());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(200, null, answer);
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(0, null, String.valueOf(e.getMessage()), e);
                        }
                    });
                }
            }
        }, "TencentSearch").start();
    }

    private Geo2AddressResultObject lookUp(Location location) throws Exception {
        if (location == null) {
            throw new IllegalArgumentException("no location given");
        }
        if (!Geocoder.isPresent()) {
            throw new IllegalStateException("no geocoder on this device");
        }
        List<Address> addresses = new Geocoder(mContext, Locale.SIMPLIFIED_CHINESE)
                .getFromLocation(location.lat, location.lng, 1);
        if (addresses == null || addresses.isEmpty()) {
            throw new IllegalStateException("no address found for " + location.lat + "," + location.lng);
        }
        Address address = addresses.get(0);
        Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.status = 0;
        answer.message = "query ok";
        answer.result = new Geo2AddressResultObject.ReverseAddressResult();
        answer.result.ad_info = new Geo2AddressResultObject.AdInfo();
        answer.result.ad_info.nation = address.getCountryName();
        answer.result.ad_info.province = address.getAdminArea();
        answer.result.ad_info.city = address.getLocality();
        answer.result.ad_info.district = address.getSubLocality();
        answer.result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        return answer;
    }
}
