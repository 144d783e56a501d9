/*
 * Chooses which URL path layout PlaybackUrlFactory.build produces.
 */
package com.normerel.player

enum class PlaybackKind {
    LIVE,
    VOD,
    SERIES,
    TIMESHIFT,
}
