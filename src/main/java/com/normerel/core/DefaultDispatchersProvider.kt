/*
 * Supplies the kotlinx IO, Main and Default dispatchers through DispatchersProvider; each getter
 * reads the Dispatchers object again on every access.
 */
package com.normerel.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Real dispatchers used in production. */
class DefaultDispatchersProvider : DispatchersProvider {
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val default: CoroutineDispatcher get() = Dispatchers.Default
}
