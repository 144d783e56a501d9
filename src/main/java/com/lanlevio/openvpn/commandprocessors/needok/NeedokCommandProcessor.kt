/*
 * Contract for NEED-OK handlers, looked up by need name; only the first processor whose command
 * matches handles a request.
 */
package com.lanlevio.openvpn.commandprocessors.needok

import java.io.IOException

/**
 * Handles ">NEED-OK:Need '[command]' confirmation MSG:[argument]". A non-null result is sent back as the answer.
 */
interface NeedokCommandProcessor {
    val command: String

    @Throws(IOException::class)
    fun process(argument: String?): String?
}
