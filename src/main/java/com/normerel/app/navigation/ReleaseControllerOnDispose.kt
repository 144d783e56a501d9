package com.normerel.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.normerel.app.player.VlcController

/** E lshon VlcController-in kur largohet Composable-i (DisposableEffect primitive). */
class ReleaseControllerOnDispose(
    private val controller: VlcController
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect's keys change or it leaves composition.
     */
    override fun dispose() = controller.release()
}
