package com.lanlevio.basevpn.state

/** A state reported by the VPN program: its name (e.g. CONNECTED, EXITING) and description. */
data class ConnectionState(
    val name: String,
    val description: String = ""
)
