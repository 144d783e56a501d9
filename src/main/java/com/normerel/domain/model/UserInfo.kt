/*
 * Holds account details; only username and the list of allowed output formats are non-null.
 */
package com.normerel.domain.model

data class UserInfo(
    val username: String,
    val status: String?,
    val expDate: String?,
    val maxConnections: String?,
    val activeCons: String?,
    val allowedOutputFormats: List<String>
)
