package com.normerel.app.ui.responsive

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.normerel.app.BuildConfig

/**
 * 800 by 480 falls in the Medium width and Medium height ranges used by computeWindowProfile.
 */
val LocalWindowProfile: ProvidableCompositionLocal<WindowProfile> = compositionLocalOf {
    // Default used when nothing provides a profile.
    WindowProfile(
        widthDp = 800,
        heightDp = 480,
        width = WindowWidth.Medium,
        height = WindowHeight.Medium,
        isTv = false,
        isTouch = true,
        preferTvRemote = false,
    )
}

/**
 * Compute the [WindowProfile] for the current composition from the current
 * configuration and context. Recomputed on every recomposition.
 */
@Composable
fun rememberWindowProfile(): WindowProfile {
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    return computeWindowProfile(
        widthDp = configuration.screenWidthDp,
        heightDp = configuration.screenHeightDp,
        uiMode = configuration.uiMode,
        context = context,
    )
}

/**
 * Same as [rememberWindowProfile] but the result is remembered and only
 * recomputed when the screen width, screen height or ui mode change.
 */
@Composable
fun rememberStableWindowProfile(): WindowProfile {
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    val widthDp = configuration.screenWidthDp
    val heightDp = configuration.screenHeightDp
    val uiMode = configuration.uiMode
    // Context is not a key, so a new context with the same width, height and ui mode keeps the
    // earlier profile and its feature checks.
    return remember(widthDp, heightDp, uiMode) {
        computeWindowProfile(
            widthDp = configuration.screenWidthDp,
            heightDp = configuration.screenHeightDp,
            uiMode = configuration.uiMode,
            context = context,
        )
    }
}

private fun computeWindowProfile(
    widthDp: Int,
    heightDp: Int,
    uiMode: Int,
    context: Context,
): WindowProfile {
    // Lower bounds are inclusive: 599 is Compact, 600 Medium, 840 Expanded, 1200 Television.
    val widthClass = when {
        widthDp < 600 -> WindowWidth.Compact
        widthDp < 840 -> WindowWidth.Medium
        widthDp < 1200 -> WindowWidth.Expanded
        else -> WindowWidth.Television
    }
    val heightClass = when {
        heightDp < 380 -> WindowHeight.Short
        heightDp < 720 -> WindowHeight.Medium
        else -> WindowHeight.Tall
    }
    // The build flag forces television even when the device itself reports none of the television
    // signals.
    val isTv = isAndroidTv(context, uiMode) || BuildConfig.IS_TV
    // A device without the touchscreen feature is treated as remote-driven too.
    val hasTouchscreen = context.packageManager
        .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    // isTouchDevice is always the inverse of preferTvRemote, so both are never true together.
    val preferTvRemote = isTv || !hasTouchscreen
    val isTouch = !preferTvRemote

    return WindowProfile(
        widthDp = widthDp,
        heightDp = heightDp,
        width = widthClass,
        height = heightClass,
        isTv = isTv,
        isTouch = isTouch,
        preferTvRemote = preferTvRemote,
    )
}

private fun isAndroidTv(context: Context, uiMode: Int): Boolean {
    // Television ui mode from the configuration or the UiModeManager wins;
    // otherwise fall back to the leanback / television / Fire TV features.
    val typeBits = uiMode and Configuration.UI_MODE_TYPE_MASK
    // The mask drops the night-mode bits that uiMode also carries, leaving only the device type.
    if (typeBits == Configuration.UI_MODE_TYPE_TELEVISION) return true
    // The safe cast makes a missing or unexpected service fall through to the feature checks.
    val uiManager = context.getSystemService(android.content.Context.UI_MODE_SERVICE) as? UiModeManager
    if (uiManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
    val pm = context.packageManager
    return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
        pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
        pm.hasSystemFeature("amazon.hardware.fire_tv")
}
