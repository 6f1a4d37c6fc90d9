// Stand-in for the AMap location SDK 1.x class com.amap.api.location.LocationManagerProxy (not served).
// The device's fix comes from system properties on this machine (stub.location.lat, .lng, .province,
// .city, .district, .street, .citycode, .error); the defaults are Nanshan district, Shenzhen, Guangdong.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
    private boolean destroyed;

    private LocationManagerProxy() {
    }

    /** Each caller gets its own proxy, so one screen's destroy() leaves the others' listeners alone. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
        // The fix here is a network one; there is no GPS to switch.
    }

    /** Queues one fix for the listener; it arrives on the main looper after this call returns. A destroyed proxy gives none. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        if (destroyed) {
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(currentFix());
            }
        };
        pending.put(listener, deliver);
        handler.post(deliver);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable deliver = pending.remove(listener);
        if (deliver != null) {
            handler.removeCallbacks(deliver);
        }
    }

    /** Cancels every pending fix; the proxy gives no fix after this, as the device's does. */
    public void destroy() {
        destroyed = true;
        for (Runnable deliver : pending.values()) {
            handler.removeCallbacks(deliver);
        }
        pending.clear();
    }

    private static AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation(LocationProviderProxy.AMapNetwork);
        int error = Integer.parseInt(System.getProperty("stub.location.error", "0"));
        fix.exception = new AMapLocException(error, error == 0 ? "success" : "定位失败");
        if (error == 0) {
            fix.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "22.5333")));
            fix.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "113.9304")));
            fix.setTime(System.currentTimeMillis());
            fix.province = System.getProperty("stub.location.province", "广东省");
            fix.city = System.getProperty("stub.location.city", "深圳市");
            fix.district = System.getProperty("stub.location.district", "南山区");
            fix.street = System.getProperty("stub.location.street", "深南大道");
            fix.cityCode = System.getProperty("stub.location.citycode", "0755");
        }
        return fix;
    }
}
