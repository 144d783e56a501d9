/*
 * Holds a tunnel phase with its raw state text and message; defaults describe a disconnected
 * tunnel.
 */
package com.normerel.vpn

data class TunnelState(
    val phase: TunnelPhase = TunnelPhase.DISCONNECTED,
    val rawState: String = "DISCONNECTED",
    val message: String = "VPN disconnected"
) {
    val isConnected: Boolean
        get() = phase == TunnelPhase.CONNECTED

    /**
     * True for CONNECTING and RECONNECTING only; PAUSED does not count as busy.
     */
    val isBusy: Boolean
        get() = phase == TunnelPhase.CONNECTING || phase == TunnelPhase.RECONNECTING
}
