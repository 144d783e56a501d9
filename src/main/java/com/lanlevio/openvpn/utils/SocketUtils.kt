/*
 * Writes commands to the management socket; locking on the socket keeps messages from different
 * threads from interleaving.
 */
package com.lanlevio.openvpn.utils

import android.net.LocalSocket
import java.io.IOException

@Throws(IOException::class)
fun sendMessage(socket: LocalSocket, message: String) {
    synchronized(socket) {
        socket.outputStream.write(message.toByteArray())
        socket.outputStream.flush()
    }
}
