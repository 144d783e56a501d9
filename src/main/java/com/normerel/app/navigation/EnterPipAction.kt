package com.normerel.app.navigation

import android.app.Activity
import android.content.Context
import com.normerel.app.player.enterPlayerPip

/**
 * Kalon ne PiP vetem kur context-i eshte Activity.
 */
internal class EnterPipAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // A non-Activity context, including a wrapper around one, fails the cast and is ignored.
        val act = context as? Activity ?: return
        act.enterPlayerPip()
    }
}
