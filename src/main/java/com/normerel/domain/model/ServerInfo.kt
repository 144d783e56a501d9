/*
 * Holds server connection details; only url and port are non-null, and every other field may be
 * null.
 */
package com.normerel.domain.model

data class ServerInfo(
    val url: String,
    val port: String,
    val httpsPort: String?,
    val serverProtocol: String?,
    val timezone: String?,
    val timestampNow: Long?
)
