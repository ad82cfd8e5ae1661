/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. A drive route here is
 * the straight line between its two ends.
 */
package com.amap.api.services.route;

/** Only drive routes are worked out here; this result type is named by the listener alone. */
public class BusRouteResult {
}
