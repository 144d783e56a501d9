/*
 * Runs the openvpn program as a child process and bridges it to Android's VPN service. A client
 * binds with a config, registers listeners and calls startVPN, which starts one worker thread.
 * That thread writes the profile, launches the program, waits for its management socket and then
 * stays in ManagementClient.run until the program exits. Tun gathers the NEED-OK requests for
 * routes, DNS and the interface, builds the TUN device and sends its descriptor back on OPENTUN.
 * stop ends the program through the management socket, or destroys the process if no socket exists
 * yet.
 */
package com.lanlevio.openvpn.service

import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.IBinder
import com.lanlevio.basevpn.IConnectionStateListener
import com.lanlevio.basevpn.IVPNService
import com.lanlevio.basevpn.delegate.VpnConnectionServiceDelegate
import com.lanlevio.basevpn.state.ConnectionState
import com.lanlevio.openvpn.ManagementClient
import com.lanlevio.openvpn.OpenVPNConfig
import com.lanlevio.openvpn.VpnStatus
import com.lanlevio.openvpn.commandprocessors.LogMessageProcessor
import com.lanlevio.openvpn.commandprocessors.PasswordMessageProcessor
import com.lanlevio.openvpn.commandprocessors.needok.DnsServerNeedokCommandProcessor
import com.lanlevio.openvpn.commandprocessors.needok.NeedokCommandProcessor
import com.lanlevio.openvpn.commandprocessors.needok.RouteNeedokCommandProcessor
import com.lanlevio.openvpn.model.CIDRIP
import com.lanlevio.openvpn.model.TunOptions
import com.lanlevio.openvpn.utils.sendMessage
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Runs the openvpn program (shipped as the native library [BINARY]) with the bound config's profile and a
 * management socket, speaks to it through [ManagementClient], builds the TUN device it asks for and
 * reports its states to the registered listeners.
 */
class OpenVPNService : VpnService() {
    /**
     * Listeners may be added or removed from binder threads while the worker iterates over them; a
     * copy-on-write list lets both happen without locking.
     */
    private val callbacks = CopyOnWriteArrayList<IConnectionStateListener>()
    private var config: OpenVPNConfig? = null
    private var worker: Thread? = null
    /**
     * Volatile because stop reads these from another thread while the worker sets them.
     */
    @Volatile private var process: Process? = null
    @Volatile private var socket: LocalSocket? = null

    private val binder = object : IVPNService.Stub() {
        override fun startVPN() {
            val cfg = config ?: return
            // Without a config, or while a worker exists, this does nothing, so one service runs
            // at most one openvpn at a time.
            if (worker == null) worker = thread(name = "openvpn-management") { run(cfg) }
        }

        override fun stopVPN() = stop()

        override fun registerCallback(callback: IConnectionStateListener?) {
            callback?.let(callbacks::add)
        }

        override fun unregisterCallback(callback: IConnectionStateListener?) {
            callbacks.remove(callback)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The system binds with SERVICE_INTERFACE to manage the VPN and gets the VpnService
        // binder; every other bind gets this service's own interface.
        if (intent?.action == SERVICE_INTERFACE) return super.onBind(intent)
        // A missing extra, or one that is not an OpenVPNConfig, leaves config null, and startVPN
        // then does nothing.
        config = intent?.getSerializableExtra(VpnConnectionServiceDelegate.EXTRA_CONFIG) as? OpenVPNConfig
        return binder
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }

    private fun stop() {
        val s = socket
        // With a socket, SIGTERM lets openvpn shut down and close the socket, which ends
        // ManagementClient.run; a failure to send is ignored. Before the socket exists the process
        // is destroyed instead, which also ends the wait in connect.
        if (s != null) runCatching { sendMessage(s, "signal SIGTERM\n") } else process?.destroy()
    }

    private fun run(cfg: OpenVPNConfig) {
        var last: ConnectionState? = null
        // Remembers the last state for the final report and passes it to every listener. A
        // listener that throws, such as a dead remote, does not stop the others.
        val report = { state: ConnectionState ->
            last = state
            callbacks.forEach { runCatching { it.onStateChanged(state.name, state.description) } }
        }
        val dir = File(cacheDir, "openvpn").apply { mkdirs() }
        val profile = File(dir, "profile.ovpn").apply { writeText(cfg.profile) }
        // Removes a socket file left from an earlier run so the program can create its own at this
        // path.
        val management = File(dir, "mgmt").apply { delete() }
        try {
            // --management-hold keeps openvpn waiting until ManagementClient releases it.
            // --management-query-passwords routes the credential request through the socket.
            // --auth-retry none makes a rejected login end the program instead of retrying.
            val proc = ProcessBuilder(
                File(applicationInfo.nativeLibraryDir, BINARY).path, "--config", profile.path,
                "--management", management.path, "unix", "--management-hold", "--management-query-passwords",
                "--auth-retry", "none"
            ).redirectErrorStream(true).start()
            process = proc
            // stderr is merged into stdout, and this thread drains both into the log so the
            // program never blocks on a full pipe.
            thread { proc.inputStream.bufferedReader().forEachLine { VpnStatus.log("openvpn", it) } }
            val s = connect(management.path, proc)
            socket = s
            val tun = Tun(s, cfg.name)
            ManagementClient(s, cfg, listOf(LogMessageProcessor(), PasswordMessageProcessor()), tun.processors, report).run()
        } catch (e: IOException) {
            VpnStatus.log("OpenVPN", e.toString())
        } finally {
            socket?.close()
            socket = null
            process?.destroy()
            // Listeners always end with exactly one EXITING state. If the program already reported
            // EXITING, no second one is sent; if startup failed with an IOException, this is the
            // only report.
            if (last?.name != "EXITING") report(ConnectionState("EXITING", "openvpn stopped"))
        }
    }

    /** The program creates its management socket once it runs; try until it does or exits. */
    private fun connect(path: String, proc: Process): LocalSocket {
        while (true) {
            // A failed socket is closed and a fresh one is made for each attempt. Attempts repeat
            // every 100 ms and give up with the last error once the process has exited.
            val s = LocalSocket()
            try {
                s.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                return s
            } catch (e: IOException) {
                s.close()
                if (!proc.isAlive) throw e
                Thread.sleep(100)
            }
        }
    }

    /** Collects the address, routes and DNS servers the program pushes and builds the TUN device on OPENTUN. */
    private inner class Tun(private val socket: LocalSocket, private val session: String) {
        /**
         * Set by IFCONFIG; OPENTUN is cancelled while this is still null.
         */
        private var localIp: CIDRIP? = null
        private var mtu = 0
        private val routes = mutableListOf<CIDRIP>()
        private val dnsServers = mutableListOf<String>()

        val processors: List<NeedokCommandProcessor> = listOf(
            RouteNeedokCommandProcessor(socket) { routes += it },
            DnsServerNeedokCommandProcessor(socket) { dnsServers += it },
            DnsServerNeedokCommandProcessor(socket, DnsServerNeedokCommandProcessor.DNS6SERVER) { dnsServers += it },
            need("IFCONFIG") { argument ->
                // <local ip> <netmask> <mtu> <topology>
                val items = argument.orEmpty().trim().split(' ')
                localIp = CIDRIP(items[0], CIDRIP.calculateLenFromMask(items[1]))
                mtu = items.getOrNull(2)?.toIntOrNull() ?: 0
                "needok 'IFCONFIG' ok\n"
            },
            need("OPENTUN") { localIp?.let { open(TunOptions(it, mtu, dnsServers.toList(), routes.toList())) } ?: "needok 'OPENTUN' cancel\n" },
        )

        /**
         * Wraps a lambda as a NeedokCommandProcessor for the given need name.
         */
        private fun need(name: String, answer: (String?) -> String?) = object : NeedokCommandProcessor {
            override val command = name
            override fun process(argument: String?) = answer(argument)
        }

        private fun open(options: TunOptions): String? {
            // VpnService.Builder, so the device takes the address, routes and DNS servers
            // collected before OPENTUN arrived; the lists were copied at that point.
            val builder = Builder().setSession(session).addAddress(options.localIp.ip, options.localIp.len)
            options.routes.forEach { builder.addRoute(it.ip, it.len) }
            options.dnsServers.forEach { builder.addDnsServer(it) }
            if (options.mtu > 0) builder.setMtu(options.mtu)
            // establish returns null when the app is not prepared for VPN or has lost that
            // permission, and the program is then told to cancel.
            val tun = builder.establish() ?: return "needok 'OPENTUN' cancel\n"
            // The program takes the TUN descriptor sent along with the answer.
            socket.setFileDescriptorsForSend(arrayOf(tun.fileDescriptor))
            sendMessage(socket, "needok 'OPENTUN' ok\n")
            // Clearing right after the write keeps later messages from carrying the descriptor.
            // The program receives its own copy, so ours is closed.
            socket.setFileDescriptorsForSend(null)
            tun.close()
            // null because the answer has already been sent here, so ManagementClient sends
            // nothing more.
            return null
        }
    }

    companion object {
        const val BINARY = "libopenvpn.so"
    }
}
