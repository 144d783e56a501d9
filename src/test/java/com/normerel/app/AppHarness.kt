/*
 * Sets up app tests against local servers and drives the Compose UI. Tests call prepare() first,
 * which clears the preference store and points it at the control-plane server. They may then call
 * openPlaylist(), which writes credentials, database rows and preferences through the app's own
 * repositories, and then launch(); finish() in teardown closes every launched activity. Since
 * prepare() wipes the store, calling it after openPlaylist() would lose the playlist name. The
 * await, shown, waitForText and texts helpers poll the semantics tree until the UI matches.
 */
package com.normerel.app

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.normerel.data.db.NormeRelDatabase
import com.normerel.data.di.DatabaseModule
import com.normerel.data.di.NetworkModule
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.prefs.appDataStore
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.data.repo.XtreamRepositoryImpl
import com.normerel.data.xmltv.XmlTvParser
import com.normerel.domain.model.XtreamCredentials
import com.normerel.stubs.ControlPlaneServer
import com.normerel.stubs.FakeAndroidKeyStore
import com.normerel.stubs.XtreamPanelServer
import com.normerel.stubs.openvpn.FakeOpenVpn
import com.lanlevio.openvpn.service.OpenVPNService
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Runs the app as the start does: the stand-ins of stubs/ on 127.0.0.1, the activation-server
 * preference pointed at the stand-in and, for the jobs behind the activation gate, the account of an
 * opened playlist saved as ControlPlaneRepositoryImpl.openPlaylist saves it after a grant.
 */
object AppHarness {
    /**
     * Folder holding the panel/user_info.json resource; the !! calls throw if that resource is not
     * on the test classpath.
     */
    val sampleData: File = File(AppHarness::class.java.getResource("/panel/user_info.json")!!.toURI()).parentFile!!
    /**
     * Started on first access and then shared by every test in the process.
     */
    val controlPlane: ControlPlaneServer by lazy { ControlPlaneServer().start() }
    /**
     * One server per data folder, reused on later calls with the same path.
     */
    private val panels = HashMap<File, XtreamPanelServer>()

    fun panel(data: File = sampleData): XtreamPanelServer = panels.getOrPut(data) { XtreamPanelServer(data).start() }

    /** A fresh preference store (it outlives one test in this process) pointed at the stand-in. */
    fun prepare(context: Context) = runBlocking {
        FakeAndroidKeyStore.install()
        // Clears every key, so preferences left by an earlier test or an earlier openPlaylist call
        // are gone.
        context.appDataStore.edit { it.clear() }
        // Reading controlPlane.url() here starts the server if nothing has yet.
        AppPreferencesDataSource(context).setControlPlaneUrlOverride(controlPlane.url())
    }

    /**
     * Begins behind the activation gate with the panel's account: the credentials saved, the
     * panel's expiry read and the categories synced, the playlist's name kept; with [importEpg] the
     * panel's XMLTV guide stored too, as Settings' EPG import does, and with [liveStreams] the live
     * channels synced, as browsing Live TV leaves them.
     */
    fun openPlaylist(
        context: Context,
        data: File = sampleData,
        name: String = "Sample panel",
        importEpg: Boolean = false,
        liveStreams: Boolean = false,
    ): XtreamCredentials = runBlocking {
        // getString throws if the file lacks username or password.
        val account = org.json.JSONObject(File(data, "user_info.json").readText())
        val creds = XtreamCredentials(panel(data).url(), account.getString("username"), account.getString("password"))
        // The same holder goes to the profile repository and to the HTTP client that
        // xtreamRepository builds.
        val hostHolder = XtreamHostHolder()
        ProfileRepositoryImpl(SecureCredentialsStore(context), hostHolder).saveCredentials(creds)
        // Opened only for the setup below and closed once the syncs finish.
        val db = DatabaseModule.database(context)
        val prefs = AppPreferencesDataSource(context)
        val xtream = xtreamRepository(context, db, hostHolder)
        xtream.login(creds)
        xtream.syncLiveCategories(creds)
        xtream.syncVodCategories(creds)
        xtream.syncSeriesCategories(creds)
        // getOrThrow turns a failed import into an exception that fails the caller at once.
        if (importEpg) xtream.importXmltv(creds).getOrThrow()
        if (liveStreams) xtream.syncLiveStreams(creds, null)
        db.close()
        prefs.setActivePlaylistName(name)
        // The panel's VPN profile signs in with the same account.
        installOpenVpn(context, creds.username, creds.password)
        creds
    }

    /** The repository as the app's graph builds it, on [db] and the panel that [hostHolder] names. */
    fun xtreamRepository(context: Context, db: NormeRelDatabase, hostHolder: XtreamHostHolder) = XtreamRepositoryImpl(
        NetworkModule.xtreamApi(NetworkModule.retrofit(NetworkModule.okHttpClient(hostHolder))),
        db.liveCategoryDao(), db.liveStreamDao(), db.vodCategoryDao(), db.vodStreamDao(),
        db.seriesCategoryDao(), db.seriesSummaryDao(), db.epgDao(), db.shortEpgCacheDao(),
        AppPreferencesDataSource(context), XmlTvParser(),
    )

    /**
     * The VPN as a device that allowed it: consent given, and the openvpn stand-in installed as the
     * app's native openvpn program, accepting [user] and [password].
     */
    fun installOpenVpn(context: Context, user: String, password: String) {
        // VpnService.prepare then returns null, which is the consent check that
        // OpenVpnTunnelEngine.connect requires.
        ShadowVpnService.setPrepareResult(null)
        // The native library folder is moved under the cache dir, where the program named by
        // OpenVPNService.BINARY is then written.
        context.applicationInfo.nativeLibraryDir = File(context.cacheDir, "lib").path
        FakeOpenVpn.install(File(context.applicationInfo.nativeLibraryDir), OpenVPNService.BINARY, user, password)
    }

    private val launched = ArrayList<ActivityScenario<MainActivity>>()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

    /** Finishes what the test launched, so that none of it runs on into the next test. */
    fun finish() {
        // runCatching keeps one failing close from skipping the rest; clearing the list keeps the
        // next test from closing them again.
        launched.forEach { runCatching { it.close() } }
        launched.clear()
    }

    /** Lets the app run until [condition] holds, or fails after [timeoutMs]. */
    fun ComposeTestRule.await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // Wall-clock deadline; the condition is tried before the deadline check, so even a
        // timeoutMs of 0 gives one try after idle.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            waitForIdle()
            if (condition()) return
            // Fails with IllegalStateException listing every text on screen, e.g. after the
            // default 10 s.
            check(System.currentTimeMillis() < end) { "timed out; on screen: ${texts(this)}" }
            // 20 ms between polls lets background work move on.
            Thread.sleep(20)
        }
    }

    /**
     * True when at least one node of the merged tree matches; the text must match exactly unless
     * substring is set.
     */
    fun ComposeTestRule.shown(text: String, substring: Boolean = false) =
        onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = await { shown(text, substring) }

    /** Every text on screen, in tree order. */
    fun texts(rule: ComposeTestRule): List<String> {
        val out = ArrayList<String>()
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
            // Text holds a list, so one node can add several entries; EditableText adds the
            // content of a field.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach(::walk)
        }
        // The unmerged tree, so texts merged into a parent are still listed one by one, depth
        // first.
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }
}
