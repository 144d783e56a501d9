/*
 * Exercises the Parental screen: setting, changing and removing the PIN, and locking categories
 * and channels. Every test opens the sample playlist, launches MainActivity and waits for Home.
 * Helpers open the screen, press back and save a PIN. Each step that writes in the background is
 * followed by polling the stored preference, so the next step sees the stored value.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.prefs.AppPreferencesDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParentalTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    private val prefs by lazy { AppPreferencesDataSource(app) }
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
        scenario = AppHarness.launch()
        rule.waitForText("Sample panel")
    }

    /**
     * Opened from Home; Lock categories marks the screen as shown.
     */
    private fun openParental() {
        rule.onNodeWithText("Parental control").performScrollTo().performClick()
        rule.waitForText("Lock categories")
    }

    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Saves [pin] and waits until it is stored ("Change PIN" is already on screen after the first). */
    private fun savePin(button: String, pin: String) {
        // The hash before saving; waiting for it to change works for a first PIN and for a
        // replacement alike.
        val before = runBlocking { prefs.pinHash.first() }
        rule.onNodeWithText(button).performClick()
        rule.onNodeWithText("New PIN").performTextInput(pin)
        rule.onNodeWithText("Save").performClick()
        rule.await { runBlocking { prefs.pinHash.first() } != before }
        // The button reads Change PIN once any PIN is stored.
        rule.waitForText("Change PIN")
    }

    private fun unlockWith(pin: String) {
        // The PIN field is found by its hint text.
        rule.onNodeWithText("4 to 8 digits").performTextInput(pin)
        rule.onNodeWithText("OK").performClick()
    }

    /**
     * True while the unlock dialog is on screen.
     */
    private fun dialogShown() = rule.shown("Enter PIN to unlock")

    @Test
    fun pinSetAndChangedGuardsTheScreenAndRemovingItOpensItAgain() {
        openParental()
        // A 4-digit PIN, then a 5-digit one, both within the 4 to 8 range.
        savePin("Set PIN", "1234")
        savePin("Change PIN", "56789")
        back()
        openParental()
        rule.await { dialogShown() }
        // The old PIN no longer unlocks; only the changed one does.
        unlockWith("1234")
        rule.waitForText("Wrong PIN")
        unlockWith("56789")
        rule.await { !dialogShown() }

        // The icon opens a confirmation whose button has the same label, pressed next.
        rule.onNodeWithContentDescription("Remove PIN").performClick()
        rule.onNodeWithText("Remove PIN").performClick()
        rule.waitForText("Set PIN")
        back()
        openParental()
        // Reopened with no PIN, the screen shows its categories without asking.
        rule.waitForText("News")
        check(!dialogShown()) { "asked for a removed PIN" }
    }

    @Test
    fun categoriesAndChannelsAreLockedAndUnlocked() {
        openParental()
        rule.waitForText("News")
        rule.onNodeWithText("News").performClick()
        // A click toggles the category's lock; News is stored as "1".
        rule.await { runBlocking { prefs.lockedCategories.first() } == setOf("1") }
        rule.onNodeWithText("Channels").performClick()
        rule.waitForText("News Two")
        rule.onNodeWithText("News Two").performClick()
        // News Two is stored as stream 102, and a second click removes it.
        rule.await { runBlocking { prefs.lockedStreams.first() } == setOf(102) }
        rule.onNodeWithText("News Two").performClick()
        rule.await { runBlocking { prefs.lockedStreams.first() }.isEmpty() }
        rule.onNodeWithText("Categories").performClick()
        rule.onNodeWithText("News").performClick()
        // Clicking News again clears the category lock.
        rule.await { runBlocking { prefs.lockedCategories.first() }.isEmpty() }
    }
}
