/*
 * Two calls that start and stop a VPN connection.
 */
package com.lanlevio.basevpn.delegate

interface VPNRunner {
    fun connect()
    fun disconnect()
}
