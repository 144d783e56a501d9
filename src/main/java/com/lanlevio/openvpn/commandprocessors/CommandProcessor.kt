/*
 * Contract for handlers matched to real-time management messages by their command name.
 */
package com.lanlevio.openvpn.commandprocessors

/** Handles the management interface's real-time messages ">[command]:[argument]". */
interface CommandProcessor {
    val command: String

    fun process(argument: String?)
}
