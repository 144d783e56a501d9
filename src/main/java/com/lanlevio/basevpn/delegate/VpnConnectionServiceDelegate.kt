/*
 * Exposes a VPNRunner as a read-only property of a Context and drives a bound VPN service through
 * it. connect binds the service with the config attached as an extra. onServiceConnected then
 * registers the state listener and starts the VPN. disconnect stops the VPN and unbinds. States
 * arrive through the Binder listener and are wrapped in ConnectionState for the caller's lambda.
 */
package com.lanlevio.basevpn.delegate

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.lanlevio.basevpn.IConnectionStateListener
import com.lanlevio.basevpn.IVPNService
import com.lanlevio.basevpn.state.ConnectionState
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds [vpnService] with [configVpn] in the bind intent; once bound, registers for its states and starts it.
 */
class VpnConnectionServiceDelegate(
    private val configVpn: Serializable,
    private val vpnService: Class<out Service>,
    private val stateListener: (state: ConnectionState) -> Unit
) : ReadOnlyProperty<Context, VPNRunner> {
    private var runner: VPNRunner? = null

    /**
     * Creates the runner on the first read and reuses it afterwards, whatever Context reads it
     * later. Holding the application context keeps the binding from pinning an activity.
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): VPNRunner =
        runner ?: ServiceRunner(thisRef.applicationContext).also { runner = it }

    private inner class ServiceRunner(private val context: Context) : VPNRunner, ServiceConnection {
        private var service: IVPNService? = null
        private var bound = false

        private val listener = object : IConnectionStateListener.Stub() {
            override fun onStateChanged(state: String, description: String) {
                stateListener(ConnectionState(state, description))
            }
        }

        override fun connect() {
            val intent = Intent(context, vpnService).putExtra(EXTRA_CONFIG, configVpn)
            // bindService reports whether the bind was accepted, and disconnect unbinds only when
            // it was.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }

        override fun disconnect() {
            service?.stopVPN()
            service = null
            if (bound) context.unbindService(this)
            bound = false
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is registered before startVPN so it sees the states reported from the
            // very start. A null binder leaves service null.
            service = IVPNService.Stub.asInterface(binder)?.apply {
                registerCallback(listener)
                startVPN()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // bound stays true here, so a later disconnect still unbinds this connection.
            service = null
        }
    }

    companion object {
        const val EXTRA_CONFIG = "com.lanlevio.basevpn.CONFIG"
    }
}
