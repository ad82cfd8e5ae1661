/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final PoiItem nearest;
    private final List<PoiItem> pois;

    RegeocodeAddress(PoiItem nearest, List<PoiItem> pois) {
        this.nearest = nearest;
        this.pois = pois;
    }

    /** City, district and street address of the nearest place, with its name. */
    public String getFormatAddress() {
        return nearest.getCityName() + nearest.getAdName() + nearest.getSnippet() + nearest.getTitle();
    }

    public String getCity() {
        return nearest.getCityName();
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
