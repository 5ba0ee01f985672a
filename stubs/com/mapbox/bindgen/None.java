/*
 * Stand-in for Mapbox bindgen's None (the Maps SDK v10 is not served here; a renderer): the value of an
 * Expected that carries no result.
 */
package com.mapbox.bindgen;

public final class None {
    private static final None INSTANCE = new None();

    private None() {
    }

    public static None getInstance() {
        return INSTANCE;
    }
}
