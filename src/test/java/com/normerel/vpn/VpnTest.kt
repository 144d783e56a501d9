/*
 * Drives VpnViewModel with a real OpenVpnTunnelEngine and the OpenVPN program that AppHarness
 * installs for alice/s3cret. The tests check the connected, auth-failed and missing-consent
 * outcomes through the view model's messages and phases. The profile comes from Panel, which
 * always serves the panel.ovpn resource, and the credentials come from a proxy ProfileRepository.
 * Each test polls the main looper with await until the message it expects appears, and the engine
 * is disconnected after every test.
 */
package com.normerel.vpn

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness
import com.normerel.app.vm.VpnViewModel
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.TsVpnRepository
import com.normerel.stubs.openvpn.TunBuilderShadow
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpnTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Shared by every view model the tests build, so stopTunnel ends whatever tunnel a test left
     * open.
     */
    private val engine = OpenVpnTunnelEngine(context)

    /** The panel serves the profile; the saved Xtream account gives the VPN credentials. */
    private class Panel(private val ovpn: String) : TsVpnRepository {
        override suspend fun fetchOvpnFromPanel(credentials: XtreamCredentials) = Result.success(ovpn)
        override suspend fun saveCachedOvpn(config: String) {}
        override suspend fun loadCachedOvpn(): String? = null
        override suspend fun clearCachedOvpn() {}
    }

    private fun viewModel(password: String): VpnViewModel {
        // The password is checked against the pair given to installOpenVpn, so "wrong" ends in
        // auth failure.
        val account = XtreamCredentials("http://127.0.0.1", "alice", password)
        // Only getCredentials is called.
        val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProfileRepository::class.java)) { _, m, _ ->
            if (m.name == "getCredentials") account else throw UnsupportedOperationException(m.name)
        } as ProfileRepository
        return VpnViewModel(engine, profiles, Panel(javaClass.getResource("/vpn/panel.ovpn")!!.readText()))
    }

    /** Runs the main looper until [done] holds; the tunnel's states come from the stand-in program's process. */
    private fun VpnViewModel.await(done: VpnViewModel.() -> Boolean) {
        // Thirty seconds to wait, after which the check fails and shows the last state and
        // message.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "state ${state.value}, message ${message.value}" }
            // idleFor advances the main looper's clock by 10 ms and runs what falls due, and the
            // real sleep gives the program's process time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    @Before
    fun installOpenVpnAndConsent() {
        AppHarness.installOpenVpn(context, "alice", "s3cret")
    }

    @After
    fun stopTunnel() {
        engine.disconnect()
    }

    @Test
    fun connectWithPanelProfileReachesConnectedWithItsRoutesAndDnsAndDisconnectEndsIt() {
        val vm = viewModel("s3cret")
        vm.connect()
        vm.await { message.value == "VPN connected" }
        assertEquals(TunnelPhase.CONNECTED, vm.state.value.phase)
        assertEquals(listOf("10.10.0.0/16", "192.168.50.0/24"), TunBuilderShadow.routes)
        assertEquals(listOf("10.10.0.53", "10.10.0.54"), TunBuilderShadow.dnsServers)
        vm.disconnect()
        vm.await { state.value.phase == TunnelPhase.DISCONNECTED && message.value == "VPN disconnected" }
        // the program's own EXITING state, after SIGTERM
        assertEquals("EXITING", vm.state.value.rawState)
    }

    @Test
    fun wrongPasswordEndsInAuthFailure() {
        val vm = viewModel("wrong")
        vm.connect()
        vm.await { message.value == "Could not connect to the VPN. Please try again." }
        // The auth failure shows the general connect message, while the phase still reads
        // AUTH_FAILED.
        assertEquals(TunnelPhase.AUTH_FAILED, vm.state.value.phase)
    }

    @Test
    fun missingVpnConsentGivesThePermissionMessage() {
        // Makes VpnService.prepare return this intent, so consent reads as not yet given.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.action.CONSENT"))
        val vm = viewModel("s3cret")
        vm.connect()
        vm.await { message.value == "VPN permission is required. Allow the VPN connection and try again." }
        assertEquals(TunnelPhase.ERROR, vm.state.value.phase)
    }
}
