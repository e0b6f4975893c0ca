/*
 * Walks the app from the splash screen by following each activity the current one starts, saving a
 * PNG of every screen and printing its class. At most five screens are shown. The walk stops
 * earlier when nothing new starts within awaitMain's time limit.
 */
package fr.tallano.cwallet

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import fr.tallano.cwallet.activity.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Runs the launcher as a new user would, against the server stand-in, and prints each screen it
 * reaches, with a screenshot in target/screens. Run it with `mvn -q test -Dtest=ScreenTour`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenTour : ServerTest() {

    private fun show(index: Int, activity: Activity) {
        val view = activity.window.decorView
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Names each file by step and class, for example 1-SplashActivity.png, and creates the
        // folder first.
        val file = File("target/screens/$index-${activity.javaClass.simpleName}.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen $index: ${activity.javaClass.name} -> $file")
    }

    @Test
    fun tour() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        for (index in 1..5) {
            show(index, activity)
            // awaitMain throws when no activity starts in time; runCatching turns that into null,
            // which ends the tour.
            val intent = runCatching { awaitMain { shadowOf(activity).nextStartedActivity } }.getOrNull() ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Lets the new screen's posted work finish before the next pass draws it.
            awaitMain { shadowOf(activity.mainLooper).idle(); true }
        }
    }
}
