package com.lanlevio.openvpn.delegate

import android.content.Context
import com.lanlevio.basevpn.delegate.VPNRunner
import com.lanlevio.basevpn.delegate.VpnConnectionServiceDelegate
import com.lanlevio.basevpn.state.ConnectionState
import com.lanlevio.openvpn.OpenVPNConfig
import com.lanlevio.openvpn.service.OpenVPNService
import kotlin.properties.ReadOnlyProperty

/**
 * Property delegate for managing an OpenVPN connection as a VPNRunner attached to Context
 *
 * @param config The [OpenVPNConfig]  containing the connection configuration
 * @param stateListener A function to be called when the connection state changes.
 * @return A read-only delegate for a Context to an VPNRunner instance
 *
 * Usage Example:
 * ```
 * val vpnRunner by openVPN(config) { state ->
 *     // Handle state changes
 * }
 * ```
 *
 * @see VPNRunner
 * @see OpenVPNConfig
 * @see ConnectionState
 */
fun openVPN(
    config: OpenVPNConfig,
    stateListener: (state: ConnectionState) -> Unit
) : ReadOnlyProperty<Context, VPNRunner> = VpnConnectionServiceDelegate(
    configVpn = config,
    vpnService = OpenVPNService::class.java,
    stateListener = stateListener
)
