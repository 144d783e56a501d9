package com.normerel.app.navigation

import android.net.Uri

/**
 * Constantes de rota do NavHost principal.
 */
object Routes {
    const val Splash = "splash"
    const val DeviceInfo = "device_info"
    const val Home = "home"

    const val Search = "search"

    // Live TV
    const val LiveBrowse = "live/browse"
    /**
     * Segments in braces are navigation arguments; the matching helpers below fill them with
     * concrete ids.
     */
    const val Epg = "epg/{streamId}"

    // VOD
    const val VodBrowse = "vod/browse"

    // Séries
    const val SeriesBrowse = "series/browse"
    const val SeriesDetail = "series/detail/{seriesId}"

    // Catch-up / Timeshift
    const val CatchupBrowse = "catchup/browse"
    const val CatchupWindows = "catchup/windows/{streamId}"

    // Configurações / gerenciamento
    const val Settings = "settings"
    const val AccountList = "account_list"

    const val Parental = "parental"
    /**
     * Every segment is required. Build this route with playerRoute, which URI-encodes kind and ext
     * and defaults timeshiftStartMs to 0.
     */
    const val Player = "player/{streamId}/{kind}/{ext}/{timeshiftStartMs}"

    // Placeholders
    const val Vpn = "vpn"
    const val CastStub = "cast"
    const val MultiViewStub = "multiview"
}

/**
 * kind and ext are URI-encoded so a slash or space in them cannot add or split path segments. The
 * id and the Long are always numeric.
 */
fun playerRoute(
    streamId: Int,
    kind: String,
    ext: String,
    timeshiftStartMs: Long = 0L
) =
    "player/$streamId/${Uri.encode(kind)}/${Uri.encode(ext)}/$timeshiftStartMs"

/*
 * Funções-helper de construção de rota — um ponto único para a forma de
 * cada rota parametrizada, em vez de espalhar interpolação de string pela
 * UI. Cada uma monta o caminho concreto a partir de um argumento de id.
 */

fun epgRoute(streamId: Int) = "epg/$streamId"

fun seriesDetailRoute(seriesId: Int) = "series/detail/$seriesId"

fun catchupWindowsRoute(streamId: Int) = "catchup/windows/$streamId"
