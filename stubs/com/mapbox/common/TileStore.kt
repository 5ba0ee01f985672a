/*
 * Stand-in for Mapbox Common's tile store and Cancelable (the Maps SDK v10 is not served here; a
 * renderer): one store for the app, which it creates and hands to ResourceOptions; no call of the app's
 * reads from it, so it holds nothing.
 */
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}

class TileStore private constructor() {
    companion object {
        private val store by lazy { TileStore() }

        @JvmStatic
        fun create(): TileStore = store
    }
}
