/*
 * Prepares the process before the real HorseAppApplication.onCreate runs in each Robolectric test.
 * It marks one Firebase service unbindable and clears two statics by reflection. All of this
 * happens before super.onCreate(), so the app's start-up already sees the cleared state.
 */
package net.valteza.horseapp

import android.content.ComponentName
import androidx.core.content.FileProvider
import net.valteza.horseapp.databases.HorseAppDatabase
import org.robolectric.Shadows.shadowOf

/**
 * The app as the tests run it (robolectric.properties). Robolectric binds services without a
 * binder, so Firebase Sessions' lifecycle messages would fail on a Firebase thread and end the
 * JVM: the tests declare its service unbindable, which Sessions handles as a device would.
 * The database instance and FileProvider's roots, kept in statics, are dropped: each test opens
 * its own instance, which the activities that earlier tests left don't observe, and its paths
 * resolve in its own folders.
 */
class TestHorseAppApplication : HorseAppApplication() {
    override fun onCreate() {
        // The component is named by its class-name string.
        shadowOf(this).declareComponentUnbindable(
            ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService")
        )
        // getDeclaredField with isAccessible reaches the private statics and throws if a field is
        // renamed. With INSTANCE set to null, the next database request builds a new instance.
        // Clearing FileProvider's sCache makes its next URI lookup read the path configuration
        // again.
        HorseAppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        super.onCreate()
    }
}
