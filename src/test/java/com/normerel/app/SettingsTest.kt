/*
 * Exercises the settings screen's controls end to end and checks that each one writes, or clears,
 * the value it stands for. Each test launches with a playlist already open and reaches settings
 * from home through openSettings. It acts through on-screen controls and then reads the stored
 * value back through AppPreferencesDataSource. Reads use now(), which blocks for a flow's first
 * value; they sit inside await, so a write that lands a little after the click is still seen.
 */
package com.normerel.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.prefs.UserAgentFlow
import com.normerel.data.prefs.appDataStore
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.domain.model.PlayerEngine
import java.net.ServerSocket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    /**
     * Created on first use inside a test, not when the test class is constructed.
     */
    private val prefs by lazy { AppPreferencesDataSource(app) }

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app)
    }

    /**
     * Blocks the calling thread until the flow gives its first value, for these preference flows
     * the value stored at that moment.
     */
    private fun <T> Flow<T>.now(): T = runBlocking { first() }

    /**
     * Waits for home, opens settings by its icon's content description, and returns once the EPG
     * time shift row is shown.
     */
    private fun openSettings() {
        rule.waitForText("Sample panel")
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.waitForText("EPG time shift")
    }

    /**
     * Scrolls the node into view before clicking, since many settings rows lie below the first
     * screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Finds the "+" or "−" button that shares a parent with the given label, so each stepper is
     * told apart by its row; the minus is the "−" character, not a hyphen.
     */
    private fun stepper(label: String, sign: String): SemanticsNodeInteraction =
        rule.onNode(hasText(sign) and hasAnySibling(hasText(label))).performScrollTo()

    @Test
    fun epgShiftStepsByHalfHoursAndStopsAtItsBounds() {
        // 690 is one 30-minute step below the 720 bound: the first "+" reaches 720, and the second
        // must be held there.
        runBlocking { prefs.setEpgShiftMinutes(690) }
        val scenario = AppHarness.launch()
        openSettings()
        rule.waitForText("690 min")
        repeat(2) { stepper("EPG time shift", "+").performClick() }
        rule.waitForText("720 min")
        // One step back from the bound gives 690 only if the bound held (750 would give 720).
        stepper("EPG time shift", "−").performClick()
        rule.waitForText("690 min")
        rule.await { prefs.epgShiftMinutes.now() == 690 }

        // Back to home, so openSettings builds a fresh settings screen that reads the newly stored
        // -690.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        runBlocking { prefs.setEpgShiftMinutes(-690) }
        openSettings()
        rule.waitForText("-690 min")
        repeat(2) { stepper("EPG time shift", "−").performClick() }
        rule.waitForText("-720 min")
        stepper("EPG time shift", "+").performClick()
        rule.waitForText("-690 min")
        rule.await { prefs.epgShiftMinutes.now() == -690 }
    }

    @Test
    fun userAgentIsSavedAndABlankOneClearsIt() {
        AppHarness.launch()
        openSettings()
        rule.onNodeWithText("User agent").performScrollTo().performTextReplacement("NormeRelTest/1.0")
        click("Apply user agent")
        // Read from the stored preferences after Apply, not from the field's text.
        rule.await { prefs.userAgent.now() == "NormeRelTest/1.0" }
        // Spaces only, which counts as blank.
        rule.onNodeWithText("User agent").performScrollTo().performTextReplacement("   ")
        click("Apply user agent")
        // Read through UserAgentFlow over the raw data store, which gives null once the value is
        // cleared; prefs.userAgent would give its default there instead, as StorageTest shows.
        rule.await { UserAgentFlow(app.appDataStore.data).now() == null }
    }

    @Test
    fun activationAddressIsCheckedKeptWhenReachableAndRevertedWhenNot() {
        // The control-plane stub's URL with a trailing slash, the form in which the app stores an
        // override.
        val standIn = AppHarness.controlPlane.url() + "/"
        // A free local port is taken and its socket closed at once, so nothing listens there and
        // the address is unreachable.
        val dead = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        fun change(address: String) {
            click("Change server")
            rule.onNodeWithText("Activation server address").performTextReplacement(address)
            rule.onNodeWithText("Save").performClick()
        }
        AppHarness.launch()
        openSettings()

        change(dead)
        rule.waitForText("Server unreachable")
        // The unreachable address is still saved, with "/" appended, until Revert is pressed.
        assertEquals("$dead/", prefs.controlPlaneUrlOverride.now())
        rule.onNodeWithText("Revert").performClick()
        // Revert puts back the address held before the change, here the stub's URL.
        rule.await { prefs.controlPlaneUrlOverride.now() == standIn }

        click("Use default server")
        rule.await { prefs.controlPlaneUrlOverride.now() == null }
        // Counted after the override is cleared, so the + 1 below counts only the check made when
        // saving.
        val asked = AppHarness.controlPlane.handshakes.get()
        change(standIn)
        rule.waitForText("Activation server saved")
        assertEquals(standIn, prefs.controlPlaneUrlOverride.now())
        assertEquals(asked + 1, AppHarness.controlPlane.handshakes.get())
    }

    @Test
    fun speedTestAndEpgImportReportTheirResults() {
        AppHarness.launch()
        openSettings()
        click("Run speed test")
        // Only the start of the result text is fixed; the measured values follow it, hence
        // substring.
        rule.waitForText("Ping ~ ", substring = true)
        rule.onNodeWithText("Close").performClick()
        click("Load channel images from EPG")
        rule.waitForText("EPG import finished")
    }

    @Test
    fun playerEngineSetToVlcIsReadBack() {
        AppHarness.launch()
        openSettings()
        click("VLC")
        // The choice must be both stored and shown as selected.
        rule.await { prefs.playerEngine.now() == PlayerEngine.VLC }
        rule.onNodeWithText("VLC").assertIsSelected()
    }

    @Test
    fun logoutLeadsToDeviceInfoWithTheAccountGone() {
        AppHarness.launch()
        openSettings()
        click("Log out")
        rule.waitForText("Device info")
        // Logout must clear both the active playlist name and the stored credentials.
        rule.await { prefs.activePlaylistName.now() == null }
        assertNull(runBlocking { ProfileRepositoryImpl(SecureCredentialsStore(app), XtreamHostHolder()).getCredentials() })
    }
}
