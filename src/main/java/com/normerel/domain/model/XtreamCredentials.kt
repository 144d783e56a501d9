package com.normerel.domain.model

/**
 * Credenciais para autenticação Xtream Codes API.
 * Model puro — sem dependência de Android ou Room.
 */
data class XtreamCredentials(
    val serverUrl: String,
    val username: String,
    val password: String
)
