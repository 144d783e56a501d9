/*
 * Distinguishes the two playlist source kinds, XTREAM and M3U.
 */
package com.normerel.domain.model

enum class RemotePlaylistKind {
    XTREAM,
    M3U,
}
