/*
 * Stand-in for Google Maps' UiSettings (play-services-maps needs the Play services app, absent here): the
 * setting the app sets, kept as data (no controls are drawn).
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
