package com.normerel.app.ui.responsive

/**
 * Player state and callbacks used to handle remote control keys.
 */
data class PlayerRemoteActions(
    val isLive: Boolean,
    val controlsVisible: Boolean,
    val overlayOpen: Boolean,
    val seekRowFocused: Boolean = false,
    val onShowControls: () -> Unit,
    val onZapNext: () -> Unit,
    val onZapPrevious: () -> Unit,
    val onOpenChannelList: (() -> Unit)?,
    val onOpenShortEpg: (() -> Unit)?,
    val onSeekBy: ((Long) -> Unit)?,
    val onPlayPause: () -> Unit,
    val onOpenSubtitles: (() -> Unit)? = null,
    val onDigit: ((Int) -> Unit)? = null,
    val onInteraction: () -> Unit = {},
)
