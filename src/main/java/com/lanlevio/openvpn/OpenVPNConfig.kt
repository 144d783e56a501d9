package com.lanlevio.openvpn

import java.io.Serializable

/** An OpenVPN session: its name, the credentials answered to the program's password request and the .ovpn profile. */
data class OpenVPNConfig(
    val name: String,
    val username: String,
    val password: String,
    val profile: String
) : Serializable
