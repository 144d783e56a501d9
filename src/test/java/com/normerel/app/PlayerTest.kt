/*
 * Drives the player through the app's screens and its controller: the VLC engine choice, zapping
 * to the next channel, reloading a failed stream on resume, and stopping playback when the VPN
 * tunnel drops. setUp prepares the app and opens a playlist with live streams. It keeps the
 * returned credentials so expected stream URLs can be built from the panel's server address. Most
 * tests reach the player as a user would, through openNewsOne, then read the controller from the
 * app and poll the URL it holds.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.model.XtreamCredentials
import com.normerel.player.NormeRelController
import com.normerel.vpn.ProtocolPreference
import com.normerel.vpn.TunnelPhase
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    /**
     * Set in setUp from openPlaylist; streamUrl reads its serverUrl, and a lateinit read before
     * setUp throws.
     */
    private lateinit var creds: XtreamCredentials

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        creds = AppHarness.openPlaylist(app, liveStreams = true)
    }

    /** Home → Live TV → News → News One, the way a user opens the player. */
    private fun openNewsOne(): NormeRelController {
        AppHarness.launch()
        // Each label is waited for before it is clicked, since it only appears once the previous
        // click has opened its screen.
        for (text in listOf("Live TV", "News", "News One")) {
            rule.waitForText(text)
            rule.onNodeWithText(text).performClick()
        }
        return app.playerController.get()
    }

    /**
     * For example, "live/demo/demo-pass/102.ts" gives the panel's serverUrl followed by
     * "/live/demo/demo-pass/102.ts".
     */
    private fun streamUrl(path: String) = "${creds.serverUrl}/$path"

    @Test
    fun vlcSettingSendsTheChannelToVlcController() {
        runBlocking { AppPreferencesDataSource(app).setPlayerEngine(PlayerEngine.VLC) }
        val panel = AppHarness.panel()
        // Cleared so the await below sees only the request made by opening this channel, not one
        // left from setup.
        panel.streamsServed.clear()
        val controller = openNewsOne()
        rule.await { "/live/demo/demo-pass/101.ts" in panel.streamsServed }
        // The panel saw the stream request, yet this controller holds neither a URL nor a player,
        // so playback was handed elsewhere.
        assertNull(controller.currentUrl())
        assertNull(controller.playerOrNull())
    }

    @Test
    fun zapNextShowsTheBannerWithTheNextChannel() {
        val controller = openNewsOne()
        // The controls' title names the channel once the player has read its list, which zapping
        // needs; the Live screen, which names it too, is gone once "News Two" is.
        rule.await {
            rule.onAllNodesWithContentDescription("Next channel").fetchSemanticsNodes().isNotEmpty() &&
                !rule.shown("News Two") && rule.shown("News One")
        }
        rule.onNodeWithContentDescription("Next channel").performScrollTo().performClick()
        rule.waitForText("News Two")
        // The banner gives the channel's place in its list; News Two is second of three.
        rule.waitForText("2/3")
        rule.await { controller.currentUrl() == streamUrl("live/demo/demo-pass/102.ts") }
    }

    @Test
    fun aStreamThatFailedIsLoadedAgainWhenResumed() {
        val controller = app.playerController.get()
        // With no retries of the controller's own and no delay, the first failure stands, and only
        // resumeCurrent can start loading again.
        controller.updateRetryConfig(maxRetries = 0, delayMs = 0)
        // Played straight through the controller, with no screen; the await below waits for this
        // stream to end in a player error.
        controller.playUrl(streamUrl("live/demo/demo-pass/999.ts"))
        val player = controller.playerOrNull()!!
        // The player's own load retries wait on the clock, which only the main looper moves on.
        rule.await(30_000) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); player.playerError != null }
        // As the player screen does when it comes back to the front.
        controller.resumeCurrent()
        // BUFFERING right after resumeCurrent shows the stream was loaded again rather than left
        // in its error state.
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
        // Released here because this test opened the stream without any player screen.
        controller.release()
    }

    @Test
    fun killSwitchStopsPlaybackWhenTheTunnelDrops() {
        // Turned on before the player opens, so the setting is already in force when the tunnel
        // drops.
        runBlocking { ProfileRepositoryImpl(SecureCredentialsStore(app), XtreamHostHolder()).setKillSwitchOnVpnDrop(true) }
        val controller = openNewsOne()
        // Playback must have started first, so the null media item at the end shows it was stopped
        // rather than never begun.
        rule.await { controller.currentUrl() != null }
        val engine = app.vpnEngine.get()
        val ovpn = File(AppHarness.sampleData, "profile.ovpn").readText()
        // connect is launched on the main scope instead of blocked on, so the test can go on
        // polling the tunnel state below.
        MainScope().launch { engine.connect("NormeRel", "demo", "demo-pass", ovpn, ProtocolPreference.AUTO) }
        rule.await(30_000) { engine.state.value.phase == TunnelPhase.CONNECTED }
        // The openvpn program (the only process this test starts) dies: the tunnel drops unasked.
        ProcessHandle.current().children().forEach { it.destroyForcibly() }
        rule.waitForText("VPN dropped, playback stopped")
        // The player object remains, but it holds no media item once the kill switch has stopped
        // playback.
        assertNull(controller.playerOrNull()!!.currentMediaItem)
    }
}
