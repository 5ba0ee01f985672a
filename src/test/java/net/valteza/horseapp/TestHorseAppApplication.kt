package net.valteza.horseapp

import android.content.ComponentName
import org.robolectric.Shadows.shadowOf

/**
 * The app as the tests run it (robolectric.properties). Robolectric binds services without a
 * binder, so Firebase Sessions' lifecycle messages would fail on a Firebase thread and end the
 * JVM: the tests declare its service unbindable, which Sessions handles as a device would.
 */
class TestHorseAppApplication : HorseAppApplication() {
    override fun onCreate() {
        shadowOf(this).declareComponentUnbindable(
            ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService")
        )
        super.onCreate()
    }
}
