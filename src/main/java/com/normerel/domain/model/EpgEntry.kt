package com.normerel.domain.model

/** One EPG programme. */
data class EpgEntry(
    val id: String?,
    val title: String?,
    val description: String?,
    val start: Long,
    val end: Long,
)
