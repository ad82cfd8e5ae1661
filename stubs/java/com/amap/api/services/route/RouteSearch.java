/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. A drive route here is
 * the straight line between its two ends.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drive routes: one straight step from start to end, its length the great-circle distance, its
 * time at the city speed below, and a taxi cost by the fare rule below.
 */
public class RouteSearch {
    /** Average city driving speed, km/h. */
    public static final float CITY_SPEED_KMH = 30f;
    /** Fare rule: FARE_BASE yuan covers the first FARE_BASE_KM km, then FARE_PER_KM yuan a km. */
    public static final float FARE_BASE = 10f;
    public static final float FARE_BASE_KM = 3f;
    public static final float FARE_PER_KM = 2.5f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** mode, passedByPoints, avoidPolygons and avoidRoad are accepted as given; the route is direct. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** A query without both ends answers CODE_AMAP_NO_MATCH with no paths. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ft = query.fromAndTo;
        final DriveRouteResult result;
        final int code;
        if (ft == null || ft.getFrom() == null || ft.getTo() == null) {
            result = new DriveRouteResult(Collections.<DrivePath>emptyList(), 0);
            code = AMapException.CODE_AMAP_NO_MATCH;
        } else {
            float metres = (float) PlaceList.distance(ft.getFrom(), ft.getTo());
            float seconds = metres / (CITY_SPEED_KMH / 3.6f);
            DriveStep step = new DriveStep(Arrays.asList(ft.getFrom(), ft.getTo()), metres, seconds);
            List<DrivePath> paths = new ArrayList<DrivePath>();
            paths.add(new DrivePath(Collections.singletonList(step)));
            float km = metres / 1000f;
            result = new DriveRouteResult(paths, FARE_BASE + Math.max(0, km - FARE_BASE_KM) * FARE_PER_KM);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, code);
                }
            }
        });
    }
}
