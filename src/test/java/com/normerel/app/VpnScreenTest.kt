/*
 * Checks that the VPN screen connects with the profile the panel supplies and then disconnects.
 * Once home shows, the screen is opened by its icon and must report the profile ready and not
 * connected. Connect and then Disconnect are pressed in turn, each followed by a wait of up to 30
 * seconds, since bringing the tunnel up or down takes time.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.waitForText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnScreenTest {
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
    fun connectsWithThePanelsProfileThenDisconnects() {
        AppHarness.launch()
        rule.waitForText("Sample panel")
        rule.onNodeWithContentDescription("VPN").performClick()
        rule.waitForText("VPN profile ready")
        // Checked before Connect, so the later wait proves the state changed.
        rule.onNodeWithText("Not connected").assertExists()
        rule.onNodeWithText("Connect").performClick()
        rule.await(30_000) { AppHarness.texts(rule).contains("Connected") }
        rule.onNodeWithText("Disconnect").performClick()
        rule.await(30_000) { AppHarness.texts(rule).contains("Not connected") }
    }
}
