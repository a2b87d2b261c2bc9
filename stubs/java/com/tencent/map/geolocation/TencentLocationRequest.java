/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationRequest (Tencent location SDK): how
 * often fixes are wanted. Only the interval is used (as the minimum time between fixes); the
 * request level (how much address detail) and direction have no effect, since a fix here is a
 * position only.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 10000L;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
