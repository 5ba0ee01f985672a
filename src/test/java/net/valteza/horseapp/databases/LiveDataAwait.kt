/*
 * Lets tests read LiveData synchronously under Robolectric. It polls the main looper until a value
 * satisfies the predicate, or gives up after five seconds.
 */
package net.valteza.horseapp.databases

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/** Observes until a value matches; Room computes on its IO threads and posts to the paused main looper. */
fun <T> LiveData<T>.await(matches: (T) -> Boolean): T {
    // An empty observer is enough: any active observer makes Room's LiveData run its query, and
    // the value is read from the LiveData itself.
    val observer = Observer<T> { }
    observeForever(observer)
    try {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A null value, seen before the first result arrives, counts as no match.
            value?.let { if (matches(it)) return it }
            // check throws IllegalStateException with the last value in the message, so a failing
            // test shows what it saw.
            check(System.currentTimeMillis() < deadline) { "no matching value; last: $value" }
            Thread.sleep(10)
        }
    } finally {
        // The observer is removed whether the wait succeeds or throws.
        removeObserver(observer)
    }
}
