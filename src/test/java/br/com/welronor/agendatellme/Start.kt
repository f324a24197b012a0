/*
 * Launches one activity against the test server, then prints its title and visible text and saves
 * a screenshot. System properties named ei.<key> become Int extras and es.<key> become String
 * extras; screen names a class in the activities package.
 */
package br.com.welronor.agendatellme

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/** Not a test: the start command of README.md. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : StandInTest() {

    @Test
    fun start() {
        val intent = Intent()
        System.getProperties().forEach { (key, value) ->
            if ("$key".startsWith("ei.")) intent.putExtra("$key".drop(3), "$value".toInt())
            if ("$key".startsWith("es.")) intent.putExtra("$key".drop(3), "$value")
        }
        val screen = Class.forName("br.com.welronor.agendatellme.activities." + System.getProperty("screen"))
        val activity = Robolectric.buildActivity(screen.asSubclass(Activity::class.java), intent).setup().get()
        // Never done, so the main looper always runs the full three seconds for answers and
        // pictures to arrive.
        waitFor { false }
        println("Title: " + activity.title)
        print(activity.findViewById(android.R.id.content))
        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The target directory must already exist.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream("target/screen.png"))
    }

    private fun print(view: View) {
        // Hidden views and everything under them are skipped; text prints depth first, in child
        // order.
        if (!view.isShown) return
        if (view is TextView) println(view.text)
        if (view is ImageView && view.drawable != null) println("[picture]")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
