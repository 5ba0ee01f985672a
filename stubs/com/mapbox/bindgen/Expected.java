/*
 * Stand-in for Mapbox bindgen's Expected (the Maps SDK v10 is not served here; a renderer): the error
 * or the value that an SDK callback hands back, with the members the app calls.
 */
package com.mapbox.bindgen;

public final class Expected<E, V> {
    public interface Action<T> {
        void run(T value);
    }

    private final E error;
    private final V value;

    private Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    public static <E, V> Expected<E, V> ofValue(V value) {
        return new Expected<>(null, value);
    }

    public static <E, V> Expected<E, V> ofError(E error) {
        return new Expected<>(error, null);
    }

    public boolean isValue() {
        return error == null;
    }

    public V getValue() {
        return value;
    }

    public E getError() {
        return error;
    }

    public Expected<E, V> onValue(Action<V> action) {
        if (isValue()) action.run(value);
        return this;
    }

    public Expected<E, V> onError(Action<E> action) {
        if (!isValue()) action.run(error);
        return this;
    }
}
