/*
 * Stand-in for Play services' LocationServices (play-services-location needs the Play services app,
 * absent here; a device), with the member the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
