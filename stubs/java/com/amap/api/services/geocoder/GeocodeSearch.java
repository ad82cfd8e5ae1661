/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The nearest place within the radius gives the address; no place there answers CODE_AMAP_NO_MATCH. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> near = PlaceList.around(PlaceList.all(), query.point, query.radius);
        final RegeocodeResult result = near.isEmpty() ? null : new RegeocodeResult(new RegeocodeAddress(near.get(0), near));
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result,
                            result == null ? AMapException.CODE_AMAP_NO_MATCH : AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
