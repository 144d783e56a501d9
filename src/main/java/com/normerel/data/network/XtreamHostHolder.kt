/*
 * Stores the signed-in panel's base URL in an atomic reference that XtreamHostInterceptor reads on
 * every request thread; setFromUserInput replaces it and clear empties it, after which requests
 * fail.
 */
package com.normerel.data.network

import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Holds the active Xtream panel's base URL, set from the saved credentials.
 */
@Singleton
class XtreamHostHolder @Inject constructor() {
    private val host = AtomicReference<HttpUrl?>(null)

    /**
     * A URL without a scheme gets http://. Throws IllegalArgumentException when the text is not a
     * valid URL, leaving the previous host in place.
     */
    fun setFromUserInput(raw: String) {
        val trimmed = raw.trim().removeSuffix("/")
        val withScheme = if (trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)) trimmed
        else "http://$trimmed"
        host.set(withScheme.toHttpUrl())
    }

    fun current(): HttpUrl? = host.get()

    fun clear() {
        host.set(null)
    }
}
