package com.lanlevio.openvpn.commandprocessors

import com.lanlevio.openvpn.VpnStatus

class LogMessageProcessor : CommandProcessor {
    override val command: String = LOG

    override fun process(argument: String?) {
        // The message is the fourth field; the limit keeps any commas inside it
        val msg = argument?.split(",", limit = 4)?.get(LOG_INDEX)
        // A null argument logs null; fewer than four fields makes get throw first.
        VpnStatus.log(msg)
    }

    companion object {
        private const val LOG = "LOG"
        private const val LOG_INDEX = 3
    }
}
