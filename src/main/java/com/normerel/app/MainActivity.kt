/*
 * The single activity. It shows the Compose navigation host inside the app theme, gives the player
 * first claim on key events and records picture-in-picture mode for the playback session.
 */
package com.normerel.app

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.normerel.app.navigation.NormeRelNavHost
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.rememberWindowProfile
import com.normerel.app.ui.theme.NormeRelLoungeTheme
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.player.NormeRelController
import com.normerel.player.PlaybackSession
import com.normerel.vpn.OpenVpnTunnelEngine
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var appPreferencesRepository: AppPreferencesRepository

    @Inject
    lateinit var vpnEngine: OpenVpnTunnelEngine

    @Inject
    lateinit var playerController: NormeRelController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NormeRelLoungeTheme {
                // Every screen under the host reads its sizes from this window profile through
                // LocalWindowProfile.
                CompositionLocalProvider(LocalWindowProfile provides rememberWindowProfile()) {
                    // Exiting from the navigation host closes the activity.
                    NormeRelNavHost(onExit = { finish() })
                }
            }
        }
    }

    /** The player screen sees remote keys first, through PlaybackSession.keyInterceptor. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        PlaybackSession.keyInterceptor?.invoke(event) == true || super.dispatchKeyEvent(event)

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Shared playback state reads this flag, which is set after the framework has handled the
        // change.
        PlaybackSession.inPictureInPicture = isInPictureInPictureMode
    }

    override fun onDestroy() {
        // Leaving the app ends playback; a configuration change keeps the shared player.
        if (isFinishing) playerController.release()
        super.onDestroy()
    }
}
