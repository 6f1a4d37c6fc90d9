// Stand-in for the AMap location SDK 1.x class com.amap.api.location.LocationProviderProxy (not served).
package com.amap.api.location;

public class LocationProviderProxy {

    /** The network (cell and Wi-Fi) provider; other call sites pass the same literal "lbs". */
    public static final String AMapNetwork = "lbs";
}
