/*
 * Stand-in for Google Maps' CircleOptions (play-services-maps needs the Play services app, absent here),
 * with the members the app calls; nothing is drawn, so nothing is kept.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }
}
