/*
 * Handles a needok prompt by passing the trimmed server address to the callback, then replying ok
 * on the socket whether or not an address came.
 */
package com.lanlevio.openvpn.commandprocessors.needok

import android.net.LocalSocket
import com.lanlevio.openvpn.utils.sendMessage
import java.io.IOException

class DnsServerNeedokCommandProcessor(
    private val socket: LocalSocket,
    override val command: String = DNSSERVER,
    private val onDnsServer: (String) -> Unit
) : NeedokCommandProcessor {
    @Throws(IOException::class)
    override fun process(argument: String?): String? {
        val server = argument?.trim().orEmpty()
        // A null or blank argument trims to empty, so the callback is skipped but the reply is
        // still sent.
        if (server.isNotEmpty()) {
            onDnsServer(server)
        }
        sendMessage(socket, "needok $command ok\n")
        // Returns null because the reply is already written here.
        return null
    }

    companion object {
        const val DNSSERVER = "DNSSERVER"
        const val DNS6SERVER = "DNS6SERVER"
    }
}
