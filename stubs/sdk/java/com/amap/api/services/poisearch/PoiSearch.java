// Stand-in for the AMap search SDK class com.amap.api.services.poisearch.PoiSearch (not served in the API the app uses).
// It plays the map server: the POIs come from the data file /amap-pois.tsv on the class path
// (city code, title, snippet, latitude, longitude; tab separated), filtered by the query's city code
// and by the keyword in title or snippet, and paged 1-based by the page size. A nonzero system property
// stub.poi.error makes each search fail as the server's does: a null result with that error code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper after this call returns, with a fresh list every time (or the error). */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int error = Integer.parseInt(System.getProperty("stub.poi.error", "0"));
                listener.onPoiSearched(error == 0 ? new PoiResult(search()) : null, error);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> matches = new ArrayList<PoiItem>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("/amap-pois.tsv"), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length < 5 || !f[0].equals(query.city)) {
                    continue;
                }
                String keyword = query.query;
                if (keyword == null || keyword.isEmpty() || f[1].contains(keyword) || f[2].contains(keyword)) {
                    matches.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[3]),
                            Double.parseDouble(f[4])), f[1], f[2]));
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < matches.size() && i < from + query.pageSize; i++) {
            page.add(matches.get(i));
        }
        return page;
    }

    public static class Query {

        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * ctgr is dropped, so a search here never narrows by POI category as the SDK's does.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
