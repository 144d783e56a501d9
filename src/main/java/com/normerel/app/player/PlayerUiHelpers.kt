package com.normerel.app.player

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Rational
import android.widget.Toast
import com.normerel.app.R

/**
 * Tenta abrir a URL num player externo instalado no aparelho (ACTION_VIEW com MIME
 * de vídeo). Se nenhum app resolver, mostra um Toast claro em vez de falhar em
 * silêncio.
 */
internal fun openExternalPlayer(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(Uri.parse(url), "video/*")
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (error: ActivityNotFoundException) {
        Toast.makeText(context, R.string.player_external_none, Toast.LENGTH_SHORT).show()
    } catch (error: Exception) {
        Toast.makeText(context, R.string.player_external_none, Toast.LENGTH_SHORT).show()
    }
}

@android.annotation.SuppressLint("NewApi")
internal fun Activity.enterPlayerPip(): Boolean {
    // PictureInPictureParams and enterPictureInPictureMode(params) exist only from API 26 (O).
    // This check is why NewApi is suppressed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false

    if (!packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
        return false
    }

    val params = PictureInPictureParams.Builder()
        .setAspectRatio(Rational(16, 9))
        .build()

    return try {
        enterPictureInPictureMode(params)
    } catch (_: Throwable) {
        false
    }
}
