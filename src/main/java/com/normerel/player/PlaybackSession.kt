package com.normerel.player

import android.view.KeyEvent

/** Stato player condiviso. */
object PlaybackSession {
    /**
     * Volatile so a value written on one thread is seen by readers on others.
     */
    @Volatile
    var keyInterceptor: ((KeyEvent) -> Boolean)? = null

    /** True mentre la finestra video e' in Picture-in-Picture di sistema. */
    @Volatile
    var inPictureInPicture: Boolean = false
}
