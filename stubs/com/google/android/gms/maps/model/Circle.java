/*
 * Stand-in for Google Maps' Circle (play-services-maps needs the Play services app, absent here): the
 * circle that GoogleMap.addCircle returns (nothing is drawn), with the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
