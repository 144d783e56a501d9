/*
 * Checks that searching for part of a film's name lists only the matching films and that choosing
 * one starts it in the player. After home shows the playlist name, the test opens search by the
 * content description taken from the app's own string resource. It then types into the one text
 * field and waits until the search screen is gone and the controller holds the film's URL.
 */
package com.normerel.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
    }

    @Test
    fun searchFindsAFilmByPartOfItsNameAndPlaysIt() {
        AppHarness.launch()
        rule.waitForText("Sample panel")
        rule.onNodeWithContentDescription(app.getString(R.string.search)).performClick()
        // The text field only appears once the search screen is composed; onNode below fails if no
        // node, or more than one, can take text.
        rule.await { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("chase")
        rule.waitForText("Night Chase")
        // "Fast Road" does not contain "chase", so it must not be listed; on failure the message
        // lists every text on screen.
        check(!rule.shown("Fast Road")) { AppHarness.texts(rule) }
        rule.onNodeWithText("Night Chase").performClick()
        // Both must hold at once; the URL is matched by its ending because the server part comes
        // from the panel.
        rule.await {
            !rule.shown("Night Chase") &&
                app.playerController.get().currentUrl()?.endsWith("/movie/demo/demo-pass/502.mp4") == true
        }
    }
}
