/*
 * Checks that a category locked on the Parental screen asks for the PIN when one of its channels
 * is chosen on Live TV. The test sets a PIN and locks News through the UI and waits until the lock
 * is stored. It then goes back to Home and opens News One, expecting the unlock dialog.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.domain.model.PlayerEngine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lock set on Parental, met again on Live TV. */
@RunWith(RobolectricTestRunner::class)
class ParentalLockTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()

    @Test
    fun pinSetOnParentalLocksACategoryWhoseChannelAsksForIt() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
        // With VLC a channel's first press opens the player, through the parental gate.
        runBlocking { AppPreferencesDataSource(app).setPlayerEngine(PlayerEngine.VLC) }
        val scenario = AppHarness.launch()
        // The playlist's name shows Home is on screen.
        rule.waitForText("Sample panel")
        // The entry can be below the visible area, so it is scrolled to first.
        rule.onNodeWithText("Parental control").performScrollTo().performClick()
        rule.waitForText("Set PIN")
        rule.onNodeWithText("Set PIN").performClick()
        rule.onNodeWithText("New PIN").performTextInput("1234")
        rule.onNodeWithText("Save").performClick()
        // Change PIN replaces Set PIN once the PIN is saved, and the category list then appears.
        rule.waitForText("Change PIN")
        rule.waitForText("News")
        rule.onNodeWithText("News").performClick()
        // The lock is written in the background; leave once it is stored.
        rule.await { runBlocking { AppPreferencesDataSource(app).lockedCategories.first() } == setOf("1") }
        // Back to Home.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        rule.waitForText("Sample panel")
        rule.onNodeWithText("Live TV").performClick()
        rule.waitForText("News")
        rule.onNodeWithText("News").performClick()
        rule.waitForText("News One")
        rule.onNodeWithText("News One").performClick()
        // The unlock dialog shows the category's lock reached its channel.
        rule.waitForText("Enter PIN to unlock")
    }
}
