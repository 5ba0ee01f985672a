/*
 * Stand-in for Google Maps' LatLng (play-services-maps needs the Play services app, absent here):
 * a latitude/longitude pair with the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
