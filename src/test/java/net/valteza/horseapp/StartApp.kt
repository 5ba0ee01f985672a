/*
 * Opens the app under Robolectric with native graphics and saves its first screen as a PNG. The
 * launcher activity is looked up through the package manager rather than named, so it follows
 * whichever activity declares MAIN and LAUNCHER. The backend replacement starts first, so that
 * activity's first requests reach it.
 */
package net.valteza.horseapp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: `mvn test -Pstart`): the backend replacement, then the launcher activity
 * opened under Robolectric, the app's host here; its first screen is saved as
 * target/start/first-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestServer.start()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // first() throws when no activity in the package declares the launcher category.
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.packageName), 0
        ).first().activityInfo.name
        // setup() takes the activity through create, start, resume and visible before it is drawn.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(
            Class.forName(launcher) as Class<android.app.Activity>
        ).setup().get()
        // Runs the work queued on the paused main looper, such as posted UI updates, before the
        // capture.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView.rootView
        // The bitmap has the root view's size, and createBitmap throws when the width or height is
        // 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target/start when it
        // is missing.
        val file = File("target/start/first-screen.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value 100 makes no difference.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started $launcher; first screen: ${file.absolutePath}")
    }
}
