package com.dordanor.hpb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import com.dordanor.hpb.module.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone would: the launcher activity from the manifest, then whatever it starts,
 * against the backend replacement on localhost. Prints the screen's texts and saves target/screen.png.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("backend: " + Host.backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        Host.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val main: MainActivity = Host.next(splash)
        Host.waitUntil { main.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        val root = main.window.decorView
        println("screen: " + main.javaClass.simpleName)
        Host.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screen.png")
    }
}
