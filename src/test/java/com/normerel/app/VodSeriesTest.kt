/*
 * Walks the movie and series screens: filtering by category, playing a film, remembering the last
 * movie category, and the order of a series' seasons and episodes. Each test launches on home with
 * a playlist open, moves by visible text, and checks playback by the ending of the controller's
 * current URL. Posters have no text to match, so posterOf finds one through its title's place
 * among its siblings. Items of a lazy grid or list below the screen are only composed once
 * scrolled to, which is why the scroll-to-node calls appear.
 */
package com.normerel.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.prefs.AppPreferencesDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VodSeriesTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
    }

    /** PosterCard's title sits under the poster, which is the clickable node just before it. */
    private fun posterOf(title: String): SemanticsNodeInteraction {
        // fetchSemanticsNode fails unless exactly one node has this text.
        val text = rule.onNodeWithText(title).fetchSemanticsNode()
        val siblings = text.parent!!.children
        // The poster is the sibling just before the title; if the title were the first child, the
        // index would be -1 and the lookup would throw.
        val poster = siblings[siblings.indexOfFirst { it.id == text.id } - 1]
        // Matched by semantics id, since the poster has no text of its own to match.
        return rule.onNode(SemanticsMatcher("poster of $title") { it.id == poster.id })
    }

    /**
     * Returns once the controller's URL ends with urlEnd; the server part of the URL comes from
     * the panel, so only the ending is fixed.
     */
    private fun awaitPlaying(urlEnd: String) =
        rule.await { app.playerController.get().currentUrl()?.endsWith(urlEnd) == true }

    @Test
    fun categoryPostersShowAndAFilmPlaysAsVodUntilLeft() {
        val scenario = AppHarness.launch()
        rule.waitForText("Movies")
        rule.onNodeWithText("Movies").performClick()
        rule.waitForText("Action")
        // A first visit opens on "All movies", with every category's films (the last in the
        // grid's second row, which may lie below the screen).
        val grid = rule.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Fast Road")))
        // runCatching lets the scroll be retried until the grid has loaded "Laugh Lines", the
        // comedy film that shows other categories are listed too.
        rule.await { rule.shown("Fast Road") && runCatching { grid.performScrollToNode(hasText("Laugh Lines")) }.isSuccess }
        rule.onNodeWithText("Action").performClick()
        // With Action chosen, both action films show and the comedy film is gone.
        rule.await { rule.shown("Fast Road") && rule.shown("Night Chase") && !rule.shown("Laugh Lines") }
        posterOf("Fast Road").performClick()
        awaitPlaying("/movie/demo/demo-pass/501.mp4")
        // Unlike live TV, a film's player is released when the player screen is left.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.await { app.playerController.get().playerOrNull() == null }
    }

    @Test
    fun lastVodCategoryComesBackOnANewVisit() {
        val scenario = AppHarness.launch()
        rule.waitForText("Movies")
        rule.onNodeWithText("Movies").performClick()
        rule.waitForText("Action")
        rule.onNodeWithText("Action").performClick()
        rule.waitForText("Fast Road")
        rule.onNodeWithText("Comedy").performClick()
        rule.await { rule.shown("Laugh Lines") && !rule.shown("Fast Road") }
        // The choice is stored as the category id, "11" for Comedy in this playlist.
        rule.await { runBlocking { AppPreferencesDataSource(app).lastVodCategoryId.first() } == "11" }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Home, not the VOD screen, whose title is "Movies" too.
        rule.await { !rule.shown("Comedy") }
        rule.onNodeWithText("Movies").performClick()
        rule.waitForText("Comedy")
        // A new visit starts on "All movies", which lists both categories, until Comedy comes back.
        rule.await { rule.shown("Laugh Lines") && !rule.shown("Fast Road") }
    }

    @Test
    fun seriesDetailListsSeasonsInOrderAndAnEpisodePlays() {
        AppHarness.launch()
        rule.waitForText("Series")
        rule.onNodeWithText("Series").performClick()
        rule.waitForText("Drama")
        // A first visit opens on "All series".
        rule.waitForText("Harbour Lights")
        rule.onNodeWithText("Drama").performClick()
        rule.waitForText("Harbour Lights")
        posterOf("Harbour Lights").performClick()
        rule.waitForText("A harbour town through the seasons.")
        // Scrolled until the last episode, "Calm", is composed before the screen's texts are read.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Calm"))
        val texts = AppHarness.texts(rule)
        // Each label's index in screen order, or -1 for a label not shown.
        val order = listOf("Season 1", "Arrival", "The Pier", "Season 2", "Storm", "Calm").map(texts::indexOf)
        // Season 1 must be present and each index must exceed the one before: 2,3,4,5,6,7 passes,
        // while 2,4,3 or a -1 after the first fails.
        assertTrue(texts.toString(), order.first() >= 0 && order.zipWithNext().all { (a, b) -> a < b })
        // Scrolled back, since the earlier scroll may have moved "Arrival" off the screen.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Arrival"))
        rule.onNodeWithText("Arrival").performClick()
        // The episode plays from the series path of the URL, not the movie path.
        awaitPlaying("/series/demo/demo-pass/3011.mp4")
    }
}
