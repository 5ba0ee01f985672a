/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps needs the Play services app, absent here): the
 * camera target and zoom that GoogleMap.moveCamera takes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
