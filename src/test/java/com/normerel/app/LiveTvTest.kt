/*
 * Drives the Live TV screens of the sample panel: browsing and searching categories and channels,
 * keeping a favourite, opening the player, the parental PIN on a locked channel, the wide two-pane
 * layout and the programme guide. Each test starts from prepare(), opens the playlist, launches
 * MainActivity and goes from Home to Live TV. Playback is checked through the player controller's
 * current URL, whose suffix carries the stream id: 101 for News One and 102 for News Two.
 */
package com.normerel.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.di.DatabaseModule
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.repo.ParentalRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LiveTvTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    /**
     * A getter, so each use reads the controller again.
     */
    private val player get() = app.playerController.get()

    @Before
    fun setUp() = AppHarness.prepare(app)

    @After
    fun tearDown() = AppHarness.finish()

    /**
     * Waits for the News category, which shows the category list has loaded.
     */
    private fun openLiveTv(importEpg: Boolean = false): ActivityScenario<MainActivity> {
        AppHarness.openPlaylist(app, importEpg = importEpg)
        val scenario = AppHarness.launch()
        rule.waitForText("Live TV")
        rule.onNodeWithText("Live TV").performClick()
        rule.waitForText("News")
        return scenario
    }

    /**
     * Waits for News Two, which shows the News channel list has loaded.
     */
    private fun openNews(importEpg: Boolean = false): ActivityScenario<MainActivity> {
        val scenario = openLiveTv(importEpg)
        rule.onNodeWithText("News").performClick()
        rule.waitForText("News Two")
        return scenario
    }

    /**
     * False when currentUrl() is null.
     */
    private fun playing(path: String) = player.currentUrl()?.endsWith(path) == true

    @Test
    fun categoriesAndChannelsAreListedAndSearchNarrowsThem() {
        openLiveTv()
        rule.onNodeWithText("Sports").assertIsDisplayed()
        // Lowercase "spo" still keeps "Sports", so the search is expected to ignore case, while
        // "News" must drop out.
        rule.onNode(hasSetTextAction()).performTextInput("spo")
        rule.await { !rule.shown("News") }
        rule.onNodeWithText("Sports").assertIsDisplayed()
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.waitForText("News")
        rule.onNodeWithText("News").performClick()
        rule.waitForText("City News")
        rule.onNodeWithText("News One").assertIsDisplayed()
        // Sport Live belongs to another category, so it must not be in the News list.
        check(!rule.shown("Sport Live")) { AppHarness.texts(rule) }
        // Inside a category the search narrows channels too: "city" keeps City News and hides News
        // One.
        rule.onNode(hasSetTextAction()).performTextInput("city")
        rule.await { !rule.shown("News One") }
        rule.onNodeWithText("City News").assertIsDisplayed()
    }

    @Test
    fun aFavouriteSticksAndIsListedUnderFavourites() {
        val scenario = openNews()
        // The one clickable node inside the News Two row; onNode fails if more than one matches.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasText("News Two"))).performClick()
        // The favourite is written in the background; leave once it is stored.
        val db = DatabaseModule.database(app)
        // Polls the database until one favourite row for stream 102, News Two, exists.
        rule.await { runBlocking { db.favoriteDao().count(1L, "live", 102) } == 1 }
        db.close()
        // Back to Home and in again: a new view model reads the favourites back.
        repeat(2) {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
        }
        // Home, not the Live screen, whose title is "Live TV" too.
        rule.await { !rule.shown("Favorites") }
        rule.onNodeWithText("Live TV").performClick()
        rule.waitForText("Favorites")
        rule.onNodeWithText("Favorites").performClick()
        rule.waitForText("News Two")
        check(!rule.shown("News One")) { AppHarness.texts(rule) }
    }

    @Test
    fun choosingAChannelOpensThePlayerOnIt() {
        openNews()
        rule.onNodeWithText("News One").performClick()
        // The list leaving the screen shows the player took over, and the URL ends in News One's
        // stream id.
        rule.await { !rule.shown("News Two") && playing("/live/demo/demo-pass/101.ts") }
    }

    @Test
    fun aLockedChannelAsksForThePinAndOnlyTheRightOneOpensIt() {
        // The PIN and the lock are stored before launch, so the app reads them on start.
        runBlocking {
            ParentalRepositoryImpl(AppPreferencesDataSource(app)).run {
                setPin("1234")
                setLockedStreamIds(setOf(102))
            }
        }
        openNews()
        rule.onNodeWithText("News Two").performClick()
        rule.waitForText(app.getString(R.string.parental_unlock_title))
        val pinField = hasSetTextAction() and hasAnyAncestor(isDialog())
        rule.onNode(pinField).performTextInput("0000")
        rule.onNodeWithText(app.getString(R.string.parental_unlock_submit)).performClick()
        rule.waitForText(app.getString(R.string.parental_pin_wrong))
        // After a wrong PIN the player must still have no URL.
        assertNull(player.currentUrl())
        rule.onNode(pinField).performTextInput("1234")
        rule.onNodeWithText(app.getString(R.string.parental_unlock_submit)).performClick()
        // Only the right PIN opens the player on stream 102.
        rule.await { !rule.shown("News One") && playing("/live/demo/demo-pass/102.ts") }
    }

    /**
     * Runs at 960 × 600 dp, the wide layout where channels sit beside the categories and a first
     * choice only previews.
     */
    @Test
    @Config(qualifiers = "w960dp-h600dp")
    fun onAWideScreenTheFirstChoicePreviewsAndTheSecondOpensThePlayer() {
        openLiveTv()
        // A first visit lists every channel beside the categories.
        rule.waitForText("Sport Live")
        rule.onNodeWithText("News").performClick()
        rule.await { !rule.shown("Sport Live") }
        rule.onNodeWithText("News One").performClick()
        // The first choice shows the preview hint and already plays stream 101, while the list
        // with News Two stays on screen.
        rule.waitForText(app.getString(R.string.preview_press_to_play))
        rule.await { playing("/live/demo/demo-pass/101.ts") }
        rule.onNodeWithText("News Two").assertIsDisplayed()
        // The channel's row comes before the preview's title.
        rule.onAllNodesWithText("News One")[0].performClick()
        // The second choice replaces the list with the player on the same stream.
        rule.await { !rule.shown("News Two") && playing("/live/demo/demo-pass/101.ts") }
    }

    @Test
    fun theEpgScreenListsTheChannelsStoredProgrammes() {
        openNews(importEpg = true)
        // The first EPG button in tree order; importEpg stored the guide, so that channel's
        // programmes appear and Match Day does not.
        rule.onAllNodesWithContentDescription(app.getString(R.string.epg))[0].performClick()
        rule.waitForText("Morning News")
        rule.onNodeWithText("Weather").assertIsDisplayed()
        rule.onNodeWithText("World Report").assertIsDisplayed()
        check(!rule.shown("Match Day")) { AppHarness.texts(rule) }
    }
}
