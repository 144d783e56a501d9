package com.normerel.domain.repository

/**
 * Mede latência do servidor IPTV.
 */
interface SpeedTestRepository {
    /**
     * Failure comes as a failed Result, not as a sentinel latency.
     */
    suspend fun pingPanel(serverUrl: String): Result<Long>   // latência em ms
}
