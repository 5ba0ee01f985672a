/*
 * Stand-in for Google Maps' Polyline (play-services-maps needs the Play services app, absent here): a line
 * that GoogleMap.addPolyline keeps.
 */
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
