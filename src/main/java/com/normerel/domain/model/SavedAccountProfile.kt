/*
 * Names a saved account by string id around its XtreamCredentials.
 */
package com.normerel.domain.model

data class SavedAccountProfile(
    val id: String,
    val displayName: String,
    val credentials: XtreamCredentials,
)
