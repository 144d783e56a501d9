/*
 * Opened playlist value; xtream, m3uUrl and epgUrl may each be null.
 */
package com.normerel.domain.model

data class OpenedPlaylist(
    val playlistId: Int,
    val name: String,
    val kind: RemotePlaylistKind,
    val xtream: XtreamCredentials?,
    val m3uUrl: String?,
    val epgUrl: String?,
)
