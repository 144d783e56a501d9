/*
 * Drives one OpenVPN connection at a time and mirrors its progress into a StateFlow of
 * TunnelState. connect() checks VPN consent and stops any earlier runner. It then builds the
 * profile with an optional protocol line and starts a new runner whose reports toTunnelState
 * translates. Finally it suspends until the flow reaches a phase in FINAL or the timeout passes. A
 * session counter ties each callback to the connect() that created it, so only the newest runner
 * writes the state; disconnect() drops and stops the runner, and connect() also calls it on
 * timeout.
 */
package com.normerel.vpn

import android.content.Context
import android.net.VpnService
import com.lanlevio.basevpn.delegate.VPNRunner
import com.lanlevio.basevpn.state.ConnectionState
import com.lanlevio.openvpn.OpenVPNConfig
import com.lanlevio.openvpn.delegate.openVPN
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs one OpenVPN tunnel through the OpenVPN service and publishes its state as [TunnelState].
 */
class OpenVpnTunnelEngine(private val context: Context) {
    private val _state = MutableStateFlow(TunnelState())
    val state: StateFlow<TunnelState> = _state.asStateFlow()

    private var runner: VPNRunner? = null
    /**
     * Bumped by every connect(); a runner's callback writes state only while its captured id still
     * equals this value, so an older runner's late reports are dropped.
     */
    @Volatile private var session = 0

    /** Starts the tunnel and waits until it is connected or has failed. */
    suspend fun connect(
        name: String,
        user: String,
        pass: String,
        ovpn: String,
        proto: ProtocolPreference
    ): TunnelActionResult {
        // The user has not (or no longer) consented to this app running a VPN.
        if (VpnService.prepare(context) != null) {
            val message = "VPN permission is required. Allow the VPN connection and try again."
            _state.value = TunnelState(TunnelPhase.ERROR, "NO_PERMISSION", message)
            return TunnelActionResult.Error(message)
        }
        runner?.disconnect()
        val id = ++session
        _state.value = TunnelState(TunnelPhase.CONNECTING, "CONNECTING", "Connecting to $name…")
        // AUTO keeps the profile as given; UDP and TCP append one proto line after it, e.g. a
        // profile ending in "verb 3" becomes "verb 3\nproto tcp-client\n".
        val profile = when (proto) {
            ProtocolPreference.AUTO -> ovpn
            ProtocolPreference.UDP -> "$ovpn\nproto udp\n"
            ProtocolPreference.TCP -> "$ovpn\nproto tcp-client\n"
        }
        // The callback captures this call's id, so once a later connect() bumps session this
        // runner's reports no longer reach _state; the runner's connect() is started inside also,
        // before the result is assigned to runner.
        runner = openVPN(OpenVPNConfig(name, user, pass, profile)) { if (id == session) _state.value = it.toTunnelState() }
            .getValue(context, this::runner)
            .also { it.connect() }
        // StateFlow replays its current value, so a final phase published before collection starts
        // still ends the wait; CONNECTING, RECONNECTING and UNKNOWN keep it waiting, up to 60 s.
        val end = withTimeoutOrNull(CONNECT_TIMEOUT_MS) { state.first { it.phase in FINAL } }
        // DISCONNECTED, AUTH_FAILED and ERROR all become Error with the state's message, e.g. an
        // EXITING report with auth-failure returns "VPN authentication failed".
        return when (end?.phase) {
            TunnelPhase.CONNECTED -> TunnelActionResult.Success(end.message)
            null -> {
                // On timeout the runner is stopped first and the TIMEOUT error is written last in
                // this branch.
                disconnect()
                _state.value = TunnelState(TunnelPhase.ERROR, "TIMEOUT", "VPN connection timed out")
                TunnelActionResult.Error("VPN connection timed out")
            }
            else -> TunnelActionResult.Error(end.message)
        }
    }

    fun disconnect(): TunnelActionResult {
        // With no runner it still reports success and resets the published state to the default
        // TunnelState.
        val current = runner ?: return TunnelActionResult.Success("VPN disconnected").also { _state.value = TunnelState() }
        // Cleared before stopping, so even a throwing disconnect() leaves no runner behind; the
        // published state is left for the runner's own callback to update.
        runner = null
        return runCatching { current.disconnect() }.fold(
            onSuccess = { TunnelActionResult.Success("VPN disconnected") },
            onFailure = { TunnelActionResult.Error(it.message ?: "Could not disconnect the VPN") }
        )
    }

    /**
     * Names outside the listed ones map to UNKNOWN; this mapping never yields ERROR, which only
     * connect() writes.
     */
    private fun ConnectionState.toTunnelState(): TunnelState {
        val phase = when (name) {
            "CONNECTING", "RESOLVE", "TCP_CONNECT", "WAIT", "AUTH", "AUTH_PENDING", "GET_CONFIG", "ASSIGN_IP",
            "ADD_ROUTES" -> TunnelPhase.CONNECTING
            "CONNECTED" -> TunnelPhase.CONNECTED
            "RECONNECTING" -> TunnelPhase.RECONNECTING
            "EXITING" -> if (description == "auth-failure") TunnelPhase.AUTH_FAILED else TunnelPhase.DISCONNECTED
            else -> TunnelPhase.UNKNOWN
        }
        // Phases without a fixed text show the raw name, e.g. ASSIGN_IP gives "VPN: assign_ip";
        // the raw name is also kept as the state's second field.
        val message = when (phase) {
            TunnelPhase.CONNECTED -> "VPN connected"
            TunnelPhase.DISCONNECTED -> "VPN disconnected"
            TunnelPhase.AUTH_FAILED -> "VPN authentication failed"
            TunnelPhase.RECONNECTING -> "VPN reconnecting…"
            else -> "VPN: ${name.lowercase()}"
        }
        return TunnelState(phase, name, message)
    }

    private companion object {
        const val CONNECT_TIMEOUT_MS = 60_000L
        /**
         * Phases that end connect()'s wait; any other phase keeps it going until
         * CONNECT_TIMEOUT_MS.
         */
        val FINAL = setOf(TunnelPhase.CONNECTED, TunnelPhase.DISCONNECTED, TunnelPhase.AUTH_FAILED, TunnelPhase.ERROR)
    }
}
