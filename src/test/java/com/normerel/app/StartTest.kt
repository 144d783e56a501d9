/*
 * Covers the first screens a user meets: device info on a fresh install, the refused playlist list
 * for a device without a plan, and home when an account is already saved. Every test starts from
 * AppHarness.prepare. Only the last opens a playlist before launch, and that is what lets the app
 * start on home instead of device info.
 */
package com.normerel.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.normerel.data.prefs.MacIdentityProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.waitForText

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()

    @Before
    fun setUp() = AppHarness.prepare(app)

    @After
    fun tearDown() = AppHarness.finish()

    @Test
    fun firstRunShowsDeviceInfoAndRefreshAsksAgain() {
        AppHarness.launch()
        // Read through the same provider the app uses, so the MAC and device key on screen can be
        // matched exactly.
        val identity = runBlocking { MacIdentityProvider(app).get() }
        rule.waitForText(identity.mac)
        rule.onNodeWithText(identity.deviceKey).assertIsDisplayed()
        rule.onNodeWithText("This device has no active plan.").assertIsDisplayed()
        // Refresh must trigger a new handshake, which the control-plane stub counts; ">" rather
        // than "asked + 1" allows for other handshakes in between.
        val asked = AppHarness.controlPlane.handshakes.get()
        rule.onNodeWithText("Refresh").performClick()
        rule.await { AppHarness.controlPlane.handshakes.get() > asked }
        rule.waitForText(identity.mac)
    }

    @Test
    fun continueReachesPlaylistsWhichShowTheRefusalWithRetry() {
        AppHarness.launch()
        rule.waitForText("Continue")
        rule.onNodeWithText("Continue").performClick()
        // Because the device has no plan, loading the playlist list fails and the screen shows the
        // account list error with a Retry button.
        rule.waitForText("Retry")
        rule.onNodeWithText(app.getString(R.string.account_list_error)).assertIsDisplayed()
    }

    @Test
    fun savedAccountOpensHomeWithThePlaylistName() {
        AppHarness.openPlaylist(app, name = "Sample panel")
        AppHarness.launch()
        rule.waitForText("Sample panel")
        rule.onNodeWithText("Live TV", substring = true).assertIsDisplayed()
    }
}
