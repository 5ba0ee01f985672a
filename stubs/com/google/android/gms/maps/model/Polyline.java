/*
 * Stand-in for Google Maps' Polyline (play-services-maps needs the Play services app, absent here): the
 * line that GoogleMap.addPolyline returns (nothing is drawn).
 */
package com.google.android.gms.maps.model;

public final class Polyline {
}
