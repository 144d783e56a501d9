package com.normerel.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * Repositório do controle parental (PIN + categorias/canais bloqueados).
 */
interface ParentalRepository {
    /** Flow reativo dos IDs de stream bloqueados individualmente. */
    fun observeLockedStreamIds(): Flow<Set<Int>>

    /** Flow reativo dos IDs de categoria bloqueados. */
    fun observeLockedCategoryIds(): Flow<Set<String>>

    /** Flow que emite true se um PIN já foi configurado. */
    fun observeHasPin(): Flow<Boolean>

    /** Verifica o PIN informado. Retorna true se estiver correto. */
    suspend fun verifyPin(pin: String?): Boolean

    /** Define (ou redefine) o PIN. */
    suspend fun setPin(pin: String?)

    /** Retorna true se já existe um PIN configurado. */
    suspend fun hasPin(): Boolean

    /**
     * Takes the whole set of stream ids; no call adds or removes a single id.
     */
    suspend fun setLockedStreamIds(ids: Set<Int>)
    /**
     * Category ids are Strings while stream ids are Int, matching isCategoryLocked and
     * isStreamLocked.
     */
    suspend fun setLockedCategoryIds(ids: Set<String>)

    /** Retorna true se o streamId individual está na lista de bloqueados. */
    suspend fun isStreamLocked(streamId: Int): Boolean

    /** Retorna true se a categoria está na lista de bloqueadas. */
    suspend fun isCategoryLocked(categoryId: String): Boolean

    /** Verifica se a reprodução deve ser bloqueada. */
    suspend fun isPlaybackLocked(streamId: Int?, categoryId: String?): Boolean
}
