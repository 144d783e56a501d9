package com.normerel.domain.model

/** A seekable catchup (archive) window for one channel. */
data class CatchupWindow(
    val start: Long,
    val end: Long,
    val title: String?,
)
