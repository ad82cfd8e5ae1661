/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The stand-in's place list, and the helpers its searches share. */
public class PlaceList {
    private static List<PoiItem> places;

    /** Every place, as name,type,lat,lon,city,district,address lines. */
    public static synchronized List<PoiItem> all() {
        if (places == null) {
            List<PoiItem> list = new ArrayList<PoiItem>();
            InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("amap/places.csv");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split(",");
                    if (f.length < 7 || line.startsWith("#")) {
                        continue;
                    }
                    list.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])),
                            f[4], f[5], f[6]));
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("amap/places.csv unreadable", e);
            }
            places = list;
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The places within radius metres of center, nearest first, each with its distance. */
    public static List<PoiItem> around(List<PoiItem> from, LatLonPoint center, double radius) {
        List<PoiItem> near = new ArrayList<PoiItem>();
        for (PoiItem p : from) {
            int d = (int) Math.round(distance(center, p.getLatLonPoint()));
            if (d <= radius) {
                near.add(p.at(d));
            }
        }
        Collections.sort(near, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() - b.getDistance();
            }
        });
        return near;
    }

    /** Answers come back on the main thread, after the caller's current work, as the SDK's do. */
    public static void answer(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
