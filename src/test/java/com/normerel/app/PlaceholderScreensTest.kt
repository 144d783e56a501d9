/*
 * Checks that the home screen's Chromecast and Multiview chips each open a screen showing the same
 * "not available yet" words, and that back returns home. Before launch, the app is prepared and
 * given a playlist through AppHarness. One launched activity serves both passes of the loop, so
 * each pass must end back on home before the next chip is looked up; the playlist name "Sample
 * panel" marks home.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceholderScreensTest {
    @After
    fun tearDown() = AppHarness.finish()

    /**
     * createEmptyComposeRule starts no activity of its own: AppHarness.launch starts it, and the
     * rule only finds, waits on and acts on nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()

    @Test
    fun homesCastAndMultiViewChipsOpenScreensSayingTheyAreNotAvailable() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
        val scenario = AppHarness.launch()
        for (text in listOf("Chromecast is not available yet", "Multiview is not available yet")) {
            rule.waitForText("Sample panel")
            rule.onNodeWithText(text).performScrollTo().performClick()
            // Home (its playlist name) is gone, the placeholder says the same words.
            rule.await { !rule.shown("Sample panel") }
            rule.onNodeWithText(text).assertExists()
            // Back must return to home, or the next pass's wait for the playlist name times out.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        }
        rule.waitForText("Sample panel")
    }
}
