/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. A drive route here is
 * the straight line between its two ends.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> paths;
    private final float taxiCost;

    DriveRouteResult(List<DrivePath> paths, float taxiCost) {
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** Yuan, by RouteSearch's fare rule. */
    public float getTaxiCost() {
        return taxiCost;
    }
}
