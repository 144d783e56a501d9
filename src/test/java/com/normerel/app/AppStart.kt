/*
 * Launches MainActivity once, lets it settle, prints every visible text and saves a PNG of the
 * window. GraphicsMode NATIVE has Robolectric draw with real graphics, so the view's pixels land
 * in the bitmap.
 */
package com.normerel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: runs MainActivity with the stand-ins, prints the texts on screen and writes
 * a screenshot. Not part of the test suite (pom.xml excludes it); run it with
 * `mvn -q test -Dtest=AppStart [-Dpanel=DATA_FOLDER]`. With a panel data folder it begins behind
 * the activation gate with that panel's account and opens at Home.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * An empty rule, since the activity comes from ActivityScenario rather than from the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
        AppHarness.prepare(app)
        // A blank or missing panel property skips the playlist; a relative folder is resolved
        // against the working directory.
        System.getProperty("panel")?.takeIf { it.isNotBlank() }?.let { AppHarness.openPlaylist(app, File(it).absoluteFile) }
        // The loop below waits 30 × 100 ms, about 3 s, plus idle time after each step.
        val scenario = AppHarness.launch()
        // Long enough for the splash to hand over and the first answers of the stand-ins to arrive.
        repeat(30) { Thread.sleep(100); rule.waitForIdle() }
        println("---- texts on screen ----")
        AppHarness.texts(rule).forEach(::println)
        // The screenshot property picks another path.
        val png = File(System.getProperty("screenshot") ?: "target/start-screenshot.png").absoluteFile
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            // Needs a laid-out window, since createBitmap throws on a zero width or height.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("---- screenshot: $png ----")
    }
}
