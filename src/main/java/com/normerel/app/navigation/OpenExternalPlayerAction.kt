package com.normerel.app.navigation

import android.content.Context
import androidx.compose.runtime.State
import com.normerel.app.player.openExternalPlayer

/**
 * Hap URL-ne e stream-it ne playerin e jashtem; nuk ben asgje kur s'ka URL.
 */
internal class OpenExternalPlayerAction(
    private val context: Context,
    private val url: State<String?>
) : () -> Unit {
    override fun invoke() {
        // url is read per call, so a URL that arrives later needs no new instance.
        val u = url.value ?: return
        openExternalPlayer(context, u)
    }
}
