/*
 * Keeps favorite integer ids grouped by a type string, observed as a Flow of sets.
 */
package com.normerel.domain.repository

import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    fun observeFavoriteIds(type: String): Flow<Set<Int>>
    suspend fun toggleFavorite(type: String, id: Int)
    suspend fun isFavorite(type: String, id: Int): Boolean
}
