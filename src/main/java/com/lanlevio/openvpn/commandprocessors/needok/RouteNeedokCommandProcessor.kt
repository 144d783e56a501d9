package com.lanlevio.openvpn.commandprocessors.needok

import android.net.LocalSocket
import com.lanlevio.openvpn.model.CIDRIP
import com.lanlevio.openvpn.utils.sendMessage

/**
 * Processor for the management interface's "ROUTE" need.
 * When the argument holds an IPv4 address and an IPv4 mask, the route is passed to [onRoute].
 * The need is always answered with "needok ROUTE ok".
 */
class RouteNeedokCommandProcessor(
    private val socket: LocalSocket,
    private val onRoute: (CIDRIP) -> Unit = { _ -> },
) : NeedokCommandProcessor {
    companion object {
        // The command string that this processor handles
        private const val ROUTE = "ROUTE"
    }

    /**
     * Returns the command string that this processor handles
     */
    override val command: String
        get() = ROUTE

    override fun process(argument: String?) : String? {
         // A null or blank argument gives no route.
         val items = argument?.trim()?.split("\\s+".toRegex()) ?: emptyList()
         items.takeIf { list ->
             list.size >= 2 && list[0].count { it == '.' } == 3 && list[1].count { it == '.' } == 3
         }?.let { list ->
             runCatching {
                 // A failure in the mask conversion or in onRoute is discarded, so the reply below
                 // is still sent.
                 onRoute(CIDRIP(list[0], CIDRIP.calculateLenFromMask(list[1])))
             }
         }
         sendMessage(socket, "needok $command ok\n")
         return null
    }
}
