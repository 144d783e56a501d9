/*
 * Speaks the OpenVPN management protocol over a local socket. run first turns on real-time state
 * and log messages, then releases the hold so the program starts connecting. These are sent before
 * the release so no early state is lost. After that, run blocks reading lines until the socket
 * reaches end of stream. Each line beginning with '>' is split at its first colon into a command
 * and an argument and routed by dispatch. Replies to our own commands lack the '>' and are
 * ignored.
 */
package com.lanlevio.openvpn

import android.net.LocalSocket
import com.lanlevio.basevpn.state.ConnectionState
import com.lanlevio.openvpn.commandprocessors.CommandProcessor
import com.lanlevio.openvpn.commandprocessors.needok.NeedokCommandProcessor
import com.lanlevio.openvpn.utils.sendMessage
import java.io.IOException

/**
 * Client of the openvpn program's management interface: releases the hold, then reads its real-time
 * messages until the program closes the socket. >STATE goes to [onState], >NEED-OK to the
 * [needokProcessors] by need name, the others to the [processors] by command; the credential request is
 * answered with the config's username and password.
 */
internal class ManagementClient(
    private val socket: LocalSocket,
    private val config: OpenVPNConfig,
    private val processors: List<CommandProcessor>,
    private val needokProcessors: List<NeedokCommandProcessor>,
    private val onState: (ConnectionState) -> Unit
) {
    @Throws(IOException::class)
    fun run() {
        sendMessage(socket, "state on\n")
        sendMessage(socket, "log on\n")
        sendMessage(socket, "hold release\n")
        // Example: ">STATE:t,CONNECTED,SUCCESS" gives command STATE and argument
        // "t,CONNECTED,SUCCESS", which dispatch turns into ConnectionState("CONNECTED",
        // "SUCCESS"). A line without a colon gets an empty argument, and missing STATE fields
        // become empty strings.
        socket.inputStream.bufferedReader().forEachLine { line ->
            if (line.startsWith(">")) dispatch(line.substringBefore(':').drop(1), line.substringAfter(':', ""))
        }
    }

    private fun dispatch(command: String, argument: String) {
        when (command) {
            // <time>,<state>,<description>,<local ip>,<remote ip>,...
            "STATE" -> argument.split(',').let { onState(ConnectionState(it.getOrElse(1) { "" }, it.getOrElse(2) { "" })) }
            // Need '<name>' confirmation MSG:<argument>
            "NEED-OK" -> {
                // For "Need 'IFCONFIG' confirmation MSG:x" the need is IFCONFIG and the processor
                // receives "x". Only the first processor with that name runs, and a null answer
                // sends nothing.
                val need = argument.substringAfter("Need '").substringBefore('\'')
                needokProcessors.firstOrNull { it.command == need }
                    ?.process(argument.substringAfter("MSG:", ""))
                    ?.let { sendMessage(socket, it) }
            }
            else -> {
                // The credential request is answered here, and the line still goes on to any
                // processor registered for PASSWORD.
                if (command == "PASSWORD" && argument.startsWith("Need 'Auth'")) {
                    sendMessage(socket, "username \"Auth\" ${quote(config.username)}\n")
                    sendMessage(socket, "password \"Auth\" ${quote(config.password)}\n")
                }
                processors.firstOrNull { it.command == command }?.process(argument)
            }
        }
    }

    /**
     * Backslashes are escaped before quotes so the quote escapes are not doubled: a"b\c becomes
     * "a\"b\\c".
     */
    private fun quote(value: String) = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}
