/*
 * Launches MainActivity under Robolectric with native graphics, checks that the games home appears
 * with its categories and a game, then saves a screenshot. The server property starts the stub
 * server and points the line caches at it before the activity is built, and stop shuts the server
 * after each test.
 */
package com.ld.sport

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ld.sport.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start (README): stub server up, line caches at it, MainActivity launched; prints the screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val server = TestSupport.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun launcherSelectsTheLineAndShowsTheGamesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        TestSupport.waitFor { TestSupport.texts(root).containsAll(listOf("Hot", "Slots", "Fishing", "Fruit Party")) }
        println("SCREEN: " + TestSupport.texts(root))
        // createBitmap rejects a zero size, so this relies on the frames run by waitFor having
        // laid the decor view out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(File("target/start.png").length() > 0)
    }
}
