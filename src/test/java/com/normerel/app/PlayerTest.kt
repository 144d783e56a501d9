package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanlevio.openvpn.service.OpenVPNService
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.waitForText
import com.normerel.app.navigation.playerRoute
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.model.XtreamCredentials
import com.normerel.player.NormeRelController
import com.normerel.stubs.openvpn.FakeOpenVpn
import com.normerel.vpn.ProtocolPreference
import com.normerel.vpn.TunnelPhase
import java.io.File
import java.time.Instant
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
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    private lateinit var creds: XtreamCredentials

    @Before
    fun setUp() {
        AppHarness.prepare(app)
        creds = AppHarness.openPlaylist(app, liveStreams = true)
    }

    /** Home, then the player on [route], as a browse screen opens it. */
    private fun open(route: String): ActivityScenario<MainActivity> {
        val scenario = AppHarness.launch()
        rule.waitForText("Sample panel")
        AppHarness.navigate(scenario, route)
        return scenario
    }

    private fun ActivityScenario<MainActivity>.controller(): NormeRelController {
        lateinit var c: NormeRelController
        onActivity { c = it.playerController }
        return c
    }

    private fun streamUrl(path: String) = "${creds.serverUrl}/$path"

    @Test
    fun liveChannelPlaysOnExoPlayerWithThePanelsUrl() {
        val controller = open(playerRoute(101, "LIVE", "ts")).controller()
        rule.await { controller.currentUrl() != null }
        val url = streamUrl("live/demo/demo-pass/101.ts")
        assertEquals(url, controller.currentUrl())
        assertEquals(url, controller.playerOrNull()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun vlcSettingSendsTheChannelToVlcController() {
        runBlocking { AppPreferencesDataSource(app).setPlayerEngine(PlayerEngine.VLC) }
        val panel = AppHarness.panel()
        panel.streamsServed.clear()
        val controller = open(playerRoute(101, "LIVE", "ts")).controller()
        rule.await { "/live/demo/demo-pass/101.ts" in panel.streamsServed }
        assertNull(controller.currentUrl())
        assertNull(controller.playerOrNull())
    }

    @Test
    fun zapNextShowsTheBannerWithTheNextChannel() {
        val controller = open(playerRoute(101, "LIVE", "ts")).controller()
        rule.waitForText("News One")
        rule.onNodeWithContentDescription("Next channel").performScrollTo().performClick()
        rule.waitForText("News Two")
        rule.waitForText("2/3")
        rule.await { controller.currentUrl() == streamUrl("live/demo/demo-pass/102.ts") }
    }

    @Test
    fun vodItemPlaysAsVodAndLeavingReleasesThePlayer() {
        val scenario = open(playerRoute(501, "VOD", "mp4"))
        val controller = scenario.controller()
        rule.await { controller.currentUrl() != null }
        assertEquals(streamUrl("movie/demo/demo-pass/501.mp4"), controller.currentUrl())
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.await { controller.playerOrNull() == null }
    }

    @Test
    fun timeshiftStartBuildsTheTimeshiftUrl() {
        val start = Instant.parse("2024-01-01T10:00:00Z").toEpochMilli()
        val controller = open(playerRoute(101, "TIMESHIFT", "ts", start)).controller()
        rule.await { controller.currentUrl() != null }
        assertEquals(streamUrl("timeshift/demo/demo-pass/240/2024-01-01:10-00/101.ts"), controller.currentUrl())
    }

    @Test
    fun killSwitchStopsPlaybackWhenTheTunnelDrops() {
        runBlocking { ProfileRepositoryImpl(SecureCredentialsStore(app), XtreamHostHolder()).setKillSwitchOnVpnDrop(true) }
        ShadowVpnService.setPrepareResult(null)
        app.applicationInfo.nativeLibraryDir = File(app.cacheDir, "lib").path
        FakeOpenVpn.install(File(app.applicationInfo.nativeLibraryDir), OpenVPNService.BINARY, "demo", "demo-pass")
        val controller = open(playerRoute(101, "LIVE", "ts")).controller()
        rule.await { controller.currentUrl() != null }
        val engine = app.vpnEngine.get()
        val ovpn = File(AppHarness.sampleData, "profile.ovpn").readText()
        MainScope().launch { engine.connect("NormeRel", "demo", "demo-pass", ovpn, ProtocolPreference.AUTO) }
        rule.await(30_000) { engine.state.value.phase == TunnelPhase.CONNECTED }
        // The openvpn program (the only process this test starts) dies: the tunnel drops unasked.
        ProcessHandle.current().children().forEach { it.destroyForcibly() }
        rule.waitForText("VPN dropped, playback stopped")
        assertNull(controller.playerOrNull()!!.currentMediaItem)
    }
}
