/*
 * Pairs a mac string and a device key in one value.
 */
package com.normerel.domain.model

data class MacIdentity(
    val mac: String,
    val deviceKey: String,
)
