/*
 * Stand-in for Google Maps' PolylineOptions (play-services-maps needs the Play services app, absent
 * here), with the members the app calls; nothing is drawn, so nothing is kept.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
