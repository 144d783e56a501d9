package com.normerel.player

import android.content.Context
import android.view.LayoutInflater
import androidx.media3.ui.PlayerView

/**
 * Inflater comune per la [PlayerView] di Media3 (layout con TextureView).
 * [preferTvRemote] non e' usato.
 */
fun inflatePlayerView(
    context: Context,
    @Suppress("UNUSED_PARAMETER") preferTvRemote: Boolean,
): PlayerView {
    // No parent and attachToRoot false, so the caller must add the view; the cast fails if the
    // layout root is not a PlayerView.
    return LayoutInflater.from(context).inflate(
        R.layout.ts_player_view_texture,
        null,
        false,
    ) as PlayerView
}
