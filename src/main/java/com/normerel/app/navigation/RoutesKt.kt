package com.normerel.app.navigation

import android.net.Uri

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
