/*
 * Supplies a MacIdentity through get() or rotate(), both suspending.
 */
package com.normerel.domain.repository

import com.normerel.domain.model.MacIdentity

interface MacIdentityRepository {
    suspend fun get(): MacIdentity
    suspend fun rotate(): MacIdentity
}
