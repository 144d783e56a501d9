package com.normerel.data.network

import com.normerel.data.prefs.AppPreferencesDataSource
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Holds the control-plane host override, kept in sync with the persisted preference.
 * [current] returns null when no override is set, leaving requests as Retrofit built them.
 */
@Singleton
class ControlPlaneHostHolder @Inject constructor(
    private val prefs: AppPreferencesDataSource
) {
    @Volatile
    private var loaded = false
    private val defaultBase = "https://cp.control-plane.example/".toHttpUrlOrNull()
    private val override = AtomicReference<HttpUrl?>(null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Keep the in-memory override in sync with the persisted value for the process lifetime.
        scope.launch {
            prefs.controlPlaneUrlOverride.collect { raw ->
                override.set(raw?.let { normalize(it) })
                loaded = true
            }
        }
    }

    /** The configured default control-plane base URL. */
    fun defaultBase(): HttpUrl? = defaultBase

    /**
     * Synchronously apply a freshly-saved control-plane URL override (or clear it with null) to the
     * in-memory holder, so the very next request already routes to the new host. Persisting it
     * remains the caller's responsibility.
     */
    fun applyNow(raw: String?) {
        override.set(raw?.let { normalize(it) })
        loaded = true
    }

    /**
     * The override host, or null when none is set. Until the collector has delivered a value, the
     * persisted override is read once, blocking the calling thread.
     */
    fun current(): HttpUrl? {
        if (!loaded) {
            runBlocking {
                override.set(prefs.controlPlaneUrlOverride.first()?.let { normalize(it) })
            }
            loaded = true
        }
        return override.get()
    }

    companion object {
        fun normalize(raw: String): HttpUrl? {
            val trimmed = raw.trim().removeSuffix("/")
            if (trimmed.isBlank()) return null
            val withScheme = if (trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)) trimmed
            else "https://$trimmed"
            return withScheme.toHttpUrlOrNull()
        }
    }
}
