/*
 * Fills all the space it is given with a vertical gradient that runs from navyBgAlt at the top
 * into navyBg.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.normerel.app.ui.theme.navyBg
import com.normerel.app.ui.theme.navyBgAlt

/**
 * Fundo em gradiente vertical navy que preenche toda a área disponível.
 */
@Composable
fun PremiumBackdrop(modifier: Modifier = Modifier) {
    // The Box has no children and only paints. Because navyBg is listed twice, the colour change
    // from navyBgAlt happens in the top half, and the lower half stays solid navyBg.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        navyBgAlt,
                        navyBg,
                        navyBg
                    )
                )
            )
    )
}
