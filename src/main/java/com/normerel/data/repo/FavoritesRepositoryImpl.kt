/*
 * Keeps favorites per item type and id through the DAO, toggling by checking the row count and
 * then deleting or inserting, and exposes live id sets.
 */
package com.normerel.data.repo

import com.normerel.data.db.FavoriteDao
import com.normerel.data.db.FavoriteEntity
import com.normerel.domain.repository.FavoritesRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// ---------------- FavoritesRepositoryImpl ----------------

@Singleton
class FavoritesRepositoryImpl @Inject constructor(
    private val dao: FavoriteDao
) : FavoritesRepository {
    /**
     * Every query and insert is scoped to this one profile id.
     */
    private val profileId = 1L
    override suspend fun toggleFavorite(type: String, id: Int) {
        val exists = dao.count(profileId, type, id) > 0
        // A count above zero removes the row and zero adds one, so two toggles return to the start
        // state.
        if (exists) dao.delete(profileId, type, id) else dao.insert(FavoriteEntity(profileId = profileId, type = type, itemId = id))
    }
    override fun observeFavoriteIds(type: String): Flow<Set<Int>> =
        dao.observeIds(profileId, type).map { it.toSet() }
    override suspend fun isFavorite(type: String, id: Int): Boolean =
        dao.count(profileId, type, id) > 0
}
