// Stand-in for the AMap location SDK 1.x class com.amap.api.location.AMapLocation (not served):
// a platform Location with the address of the fix and its error object.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    AMapLocException exception;
    String province;
    String city;
    String district;
    String street;
    String cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }
}
