/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps needs the Play services app, absent here),
 * with the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    float zIndex;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
