/*
 * Stand-in for com.tencent.lbssearch.object.result.Geo2AddressResultObject (Tencent map search
 * SDK): the answer of a reverse-geocode (see TencentSearch).
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        /** The address written out in one line. */
        public String address;
        public AdInfo ad_info;
    }

    /** The administrative areas the point lies in. */
    public static class AdInfo {
        public String nation;
        public String province;
        public String city;
        public String district;
    }
}
