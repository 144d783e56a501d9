package com.normerel.player

import com.normerel.domain.model.XtreamCredentials

/**
 * Input to PlaybackUrlFactory.build; containerExtension may be blank or start with a dot, and then
 * falls back to ts.
 */
data class PlaybackRequest(
    val credentials: XtreamCredentials,
    val kind: PlaybackKind,
    val streamId: Int,
    val containerExtension: String,
    /**
     * Timestamp di inizio del timeshift, inserito cosi' com'e' nell'URL.
     * Ignorato per i kind che non sono [PlaybackKind.TIMESHIFT].
     */
    val timeshiftStart: String? = null,
    /**
     * Durata in minuti per timeshift (120 se assente).
     * Ignorato per i kind che non sono [PlaybackKind.TIMESHIFT].
     */
    val timeshiftDurationMinutes: Int? = null,
)
