/*
 * Writes messages to the Android info log, with OpenVPN as the default tag.
 */
package com.lanlevio.openvpn

import android.util.Log

object VpnStatus {
    fun log(message: String?) = log("OpenVPN", message.toString())

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
