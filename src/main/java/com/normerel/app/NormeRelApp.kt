/*
 * Application entry point for Hilt; it holds the shared player controller and tunnel engine behind
 * Lazy handles.
 */
package com.normerel.app

import com.normerel.player.NormeRelController
import com.normerel.vpn.OpenVpnTunnelEngine
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class NormeRelApp : Hilt_NormeRelApp() {
    // Lazy, so neither is built while the application starts.
    @Inject
    lateinit var playerController: Lazy<NormeRelController>

    @Inject
    lateinit var vpnEngine: Lazy<OpenVpnTunnelEngine>
}
