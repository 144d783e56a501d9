/*
 * Turns any throwable into a short message for display. Connection failures, network-looking text
 * and login errors map to fixed strings. Other messages pass through only if they are short,
 * single-line and free of network details. The whole cause chain is scanned for network exception
 * types, but the text checks read only the outermost message. The caller's fallback is returned
 * for a null error, bad-PIN messages and text that fails the checks.
 */
package com.normerel.core

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Maps any [Throwable] to a short, human-readable message and keeps raw internals
 * (HTTP codes, hostnames, ports, URLs, stack text) away from the UI.
 */
object UserFacingError {

    const val CONNECT = "Couldn’t connect. Check your internet and try again."
    const val EPG = "Could not update the TV guide. Please try again."
    const val PLAYLIST = "Could not load playlists. Please try again."
    const val LOGIN = "Could not sign in. Check your details and try again."
    const val VPN = "Could not connect to the VPN. Please try again."
    const val SERVICE = "Something went wrong. Please try again."
    const val GENERIC = "Something went wrong. Please try again."

    fun from(error: Throwable?, fallback: String = GENERIC): String {
        if (error == null) return fallback
        // Walks the error, its cause, that cause's cause and so on, so a timeout wrapped inside
        // another exception still yields CONNECT.
        val all = generateSequence(error) { it.cause }.toList()
        if (all.any { it is SocketTimeoutException || it is UnknownHostException ||
                it is ConnectException || it is SSLException }
        ) {
            return CONNECT
        }
        val msg = error.message.orEmpty()
        // An IOException anywhere in the chain, with a blank or network-looking top message,
        // counts as a connection problem.
        if (all.any { it is IOException } && (msg.isBlank() || looksLikeInfrastructure(msg))) {
            return CONNECT
        }
        if (looksLikeInfrastructure(msg)) return CONNECT

        // Bad-PIN messages fall back instead of showing the raw code; isBadPin lets callers detect
        // this case separately.
        if (msg.contains("bad_pin", ignoreCase = true)) return fallback

        if (msg.contains("Authentication failed", ignoreCase = true) ||
            msg.contains("Invalid Credentials", ignoreCase = true) ||
            msg.contains("Invalid credentials", ignoreCase = true)
        ) {
            return LOGIN
        }
        if (msg.equals("Not logged in", ignoreCase = true)) return msg

        // Example: "Subscription expired" is short, one line and has no network hints, so it is
        // shown as is; a 200-character message falls back.
        return if (isSafeUserText(msg)) msg else fallback
    }

    /** True when the error message reports a bad PIN. */
    fun isBadPin(error: Throwable?): Boolean =
        error?.message?.contains("bad_pin", ignoreCase = true) == true

    /**
     * Substring checks run on lowercased text, while the IPv4 regex runs on the raw text; broad
     * tokens like "ssl" or "port " also match ordinary words that contain them.
     */
    private fun looksLikeInfrastructure(raw: String): Boolean {
        val s = raw.lowercase()
        return s.contains("failed to connect") ||
                s.contains("://") ||
                s.contains("http_") ||
                s.startsWith("http ") ||
                s.contains("hostname") ||
                s.contains("unknownhost") ||
                s.contains("ssl") ||
                s.contains("cleartext") ||
                s.contains("certificate") ||
                s.contains("timeout") ||
                s.contains("timed out") ||
                s.contains("connection refused") ||
                s.contains("connection reset") ||
                s.contains("connection abort") ||
                s.contains("port ") ||
                s.contains("(port") ||
                IPV4.containsMatchIn(raw)
    }

    private fun isSafeUserText(raw: String): Boolean {
        // Rejects blank text, text over 120 characters and multi-line text such as stack traces
        // before the network check.
        if (raw.isBlank() || raw.length > 120 || raw.contains('\n')) return false
        return !looksLikeInfrastructure(raw)
    }

    private val IPV4 = Regex("\\b\\d{1,3}(\\.\\d{1,3}){3}\\b")
}
