/*
 * Lists the phases a tunnel state can carry, including failure and unknown.
 */
package com.normerel.vpn

enum class TunnelPhase {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    PAUSED,
    RECONNECTING,
    AUTH_FAILED,
    ERROR,
    UNKNOWN
}
