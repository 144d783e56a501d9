package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.vm.PlayerViewModel

/**
 * Full-screen playback of the route's stream on PlayerViewModel.
 */
@Composable
fun PlayerScreen(onBack: () -> Unit) {
    val vm: PlayerViewModel = hiltViewModel()
    Box(Modifier.fillMaxSize().background(Color.Black))
}
