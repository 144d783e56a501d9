package com.normerel.domain.repository

import com.normerel.domain.model.XtreamCredentials

/** Armazena e recupera o arquivo .ovpn para o modo Túnel. */
interface TsVpnRepository {
    /** Baixa a config OpenVPN do painel. */
    suspend fun fetchOvpnFromPanel(credentials: XtreamCredentials): Result<String>
    /** Salva a config localmente. */
    suspend fun saveCachedOvpn(config: String)
    /** Carrega a config cacheada. Retorna null se não existir. */
    suspend fun loadCachedOvpn(): String?
    /** Remove o cache. */
    suspend fun clearCachedOvpn()
}
