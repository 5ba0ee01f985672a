package net.valteza.horseapp.mapbox

/**
 * Used to generate object.
 */
internal fun interface Provider<T> {

    /**
     * Returns an instance of the type [T].
     */
    fun get(): T
}
