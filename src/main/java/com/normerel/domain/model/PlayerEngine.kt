/*
 * Player engine choices.
 */
package com.normerel.domain.model

enum class PlayerEngine {
    EXOPLAYER,
    VLC,
    ;

    companion object {
        /**
         * Case-sensitive match; null or unknown names yield EXOPLAYER.
         */
        fun fromName(name: String?): PlayerEngine =
            entries.firstOrNull { it.name == name } ?: EXOPLAYER
    }
}
