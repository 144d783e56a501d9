/*
 * Shows a single message screen for a feature that has no screen of its own yet. It draws the
 * shared backdrop, a compact header with the app name, and the given message centred beneath it.
 * onBack is wired twice: to dpadBackHandler on the root box and to the header. Sizes, fonts and
 * padding all come from the current WindowProfile.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.normerel.app.R
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.dpadBackHandler

/** A feature the app offers but does not have yet (Cast, Multi-view): says so, and goes back. */
@Composable
fun PlaceholderScreen(message: String, onBack: () -> Unit) {
    val profile = LocalWindowProfile.current
    Box(Modifier.fillMaxSize().dpadBackHandler(onBack)) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.app_name), profile, onBack)
            // The padded inner box takes the space left under the header and centres the message
            // both ways, so long text wraps centred too.
            Box(Modifier.fillMaxSize().padding(profile.screenPadding), contentAlignment = Alignment.Center) {
                Text(message, color = Color.White, fontSize = profile.bodyFont, textAlign = TextAlign.Center)
            }
        }
    }
}
