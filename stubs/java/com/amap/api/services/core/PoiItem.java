/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String type;
    private final LatLonPoint point;
    private final String cityName;
    private final String adName;
    private final String snippet;
    private int distance = -1;

    public PoiItem(String title, String type, LatLonPoint point, String cityName, String adName, String snippet) {
        this.title = title;
        this.type = type;
        this.point = point;
        this.cityName = cityName;
        this.adName = adName;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return type;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Metres from the search centre, or -1 when the search had none. */
    public int getDistance() {
        return distance;
    }

    PoiItem at(int distance) {
        PoiItem copy = new PoiItem(title, type, point, cityName, adName, snippet);
        copy.distance = distance;
        return copy;
    }
}
