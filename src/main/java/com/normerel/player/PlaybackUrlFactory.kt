/*
 * Turns a PlaybackRequest into a playback URL. The server address is normalized into a base that
 * has a scheme and ends in one slash, and the extension is cleaned. The kind then picks the path
 * layout that holds the credentials and the stream id.
 */
package com.normerel.player

/**
 * Costruisce gli URL di playback Xtream a partire dalle credenziali correnti.
 */
object PlaybackUrlFactory {
    fun build(request: PlaybackRequest): String {
        val base = normalizeBase(request.credentials.serverUrl)
        val username = request.credentials.username
        val password = request.credentials.password
        val ext = normalizeExtension(request.containerExtension)
        return when (request.kind) {
            PlaybackKind.LIVE -> "${base}live/$username/$password/${request.streamId}.$ext"
            PlaybackKind.VOD -> "${base}movie/$username/$password/${request.streamId}.$ext"
            PlaybackKind.SERIES -> "${base}series/$username/$password/${request.streamId}.$ext"
            PlaybackKind.TIMESHIFT -> {
                // A TIMESHIFT request without a start throws IllegalStateException.
                val start = request.timeshiftStart
                    ?: error("timeshiftStart required")
                val dur = request.timeshiftDurationMinutes ?: 120
                "${base}timeshift/$username/$password/$dur/$start/${request.streamId}.$ext"
            }
        }
    }

    fun normalizeBase(raw: String): String {
        val trimmed = raw.trim().removeSuffix("/")
        val withScheme = when {
            trimmed.startsWith("http://", ignoreCase = true) -> trimmed
            trimmed.startsWith("https://", ignoreCase = true) -> trimmed
            else -> "http://$trimmed"
        }
        return withScheme.trimEnd('/') + "/"
    }

    fun normalizeExtension(raw: String?, fallback: String = "ts"): String {
        // ".MKV" becomes "mkv"; null, "." or blank input returns the fallback "ts".
        val e = raw?.trim()?.removePrefix(".")?.lowercase().orEmpty()
        return e.ifBlank { fallback }
    }
}
