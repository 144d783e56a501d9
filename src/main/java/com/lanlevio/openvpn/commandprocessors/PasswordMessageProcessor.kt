/*
 * Logs PASSWORD messages from the management channel only when they report a verification or a
 * failure.
 */
package com.lanlevio.openvpn.commandprocessors

import com.lanlevio.openvpn.VpnStatus

class PasswordMessageProcessor : CommandProcessor {
    override val command: String = "PASSWORD"

    override fun process(argument: String?) {
        val msg = argument ?: ""
        // The match ignores case, and other prompts or a null argument are dropped without
        // logging.
        if (msg.contains("Verification", ignoreCase = true) || msg.contains("Failed", ignoreCase = true)) {
            VpnStatus.log("OpenVPN", "PASSWORD: $msg")
        }
    }
}
