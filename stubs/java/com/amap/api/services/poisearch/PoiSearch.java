/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** keyword: part of a name or address, "" for any; type: "|"-separated types, "" for any; city: "" for any. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** Places within the radius, nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * isDistanceSort is ignored: a bound always sorts nearest first.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(search(query, bound)));
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static List<PoiItem> search(Query query, SearchBound bound) {
        List<String> types = Arrays.asList(query.type.split("\\|"));
        List<PoiItem> matching = new ArrayList<PoiItem>();
        for (PoiItem p : PlaceList.all()) {
            // The SDK matches on its servers; here the keyword must be a plain substring of the
            // name or address, and type and city must match exactly.
            if ((query.keyword.isEmpty() || p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
                    && (query.type.isEmpty() || types.contains(p.getTypeDes()))
                    && (query.city.isEmpty() || p.getCityName().equals(query.city))) {
                matching.add(p);
            }
        }
        if (bound != null) {
            matching = PlaceList.around(matching, bound.center, bound.radius);
        }
        int from = Math.min(query.pageNum * query.pageSize, matching.size());
        return matching.subList(from, Math.min(from + query.pageSize, matching.size()));
    }
}
