// Stand-in for the AMap search SDK class com.amap.api.services.poisearch.PoiItemDetail (not served in the API the app uses).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(LatLonPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}
