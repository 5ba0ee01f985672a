/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs the Play services app, absent
 * here): a marker's image, which is not drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
