package com.normerel.core

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Indirection over [kotlinx.coroutines.Dispatchers].
 *
 * Production binding: [DefaultDispatchersProvider].
 */
interface DispatchersProvider {
    /**
     * Code that takes dispatchers from this interface runs on whichever binding is supplied.
     */
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
    val default: CoroutineDispatcher
}
