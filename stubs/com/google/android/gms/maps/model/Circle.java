/*
 * Stand-in for Google Maps' Circle (play-services-maps needs the Play services app, absent here): a circle
 * that GoogleMap.addCircle keeps, with the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private Object tag;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
