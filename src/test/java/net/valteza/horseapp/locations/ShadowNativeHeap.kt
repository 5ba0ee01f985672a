package net.valteza.horseapp.locations

import android.os.Debug
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric answers android.os.Debug's native heap figures with 0, which a device never does; the screens divide by them. */
@Implements(Debug::class)
class ShadowNativeHeap {
    companion object {
        @JvmStatic @Implementation
        fun getNativeHeapSize(): Long = Runtime.getRuntime().totalMemory()

        @JvmStatic @Implementation
        fun getNativeHeapFreeSize(): Long = Runtime.getRuntime().freeMemory()
    }
}
