/*
 * Runs the Xtream repository over real OkHttp and Retrofit against a local XtreamPanelServer fed
 * from the sample data, storing into an in-memory Room database. setUp starts a fresh panel and
 * saves its credentials through ProfileRepositoryImpl, which shares one XtreamHostHolder with the
 * client and the repository. tearDown closes the panel and the database. Each observe assertion
 * reads what the sync before it stored.
 */
package com.normerel.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness
import com.normerel.core.UserFacingError
import com.normerel.data.db.NormeRelDatabase
import com.normerel.data.di.NetworkModule
import com.normerel.data.network.TsVpnRepositoryImpl
import com.normerel.data.network.XtreamApi
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.data.repo.SpeedTestRepositoryImpl
import com.normerel.domain.model.XtreamCredentials
import com.normerel.stubs.FakeAndroidKeyStore
import com.normerel.stubs.XtreamPanelServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XtreamRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val sampleData = AppHarness.sampleData
    private val hostHolder = XtreamHostHolder()
    private val client = NetworkModule.okHttpClient(hostHolder)
    private val api: XtreamApi = NetworkModule.xtreamApi(NetworkModule.retrofit(client))
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, NormeRelDatabase::class.java).build()
    private val prefs = AppPreferencesDataSource(context)
    private val repo = AppHarness.xtreamRepository(context, db, hostHolder)
    private lateinit var panel: XtreamPanelServer
    private lateinit var creds: XtreamCredentials

    @Before
    fun setUp() = runBlocking {
        // Comes first so the AndroidKeyStore provider is registered before the credentials are
        // saved below.
        FakeAndroidKeyStore.install()
        panel = XtreamPanelServer(sampleData).start()
        // These must equal the username and password in the sample user_info.json, which the panel
        // checks on every request.
        creds = XtreamCredentials(panel.url(), "demo", "demo-pass")
        ProfileRepositoryImpl(SecureCredentialsStore(context), hostHolder).saveCredentials(creds)
    }

    @After
    fun tearDown() {
        panel.close()
        db.close()
    }

    @Test
    fun syncThenObserveCatalogueByCategoryAndAll() = runBlocking {
        repo.syncLiveCategories(creds).getOrThrow()
        assertEquals(listOf("News", "Sports"), repo.observeLiveCategories().first().map { it.categoryName })
        // The panel filters by category_id when one is sent, so syncing "1" stores only 101 to
        // 103, and the null sync then fetches every stream.
        repo.syncLiveStreams(creds, "1").getOrThrow()
        assertEquals(listOf(101, 102, 103), repo.observeLiveStreams("1").first().map { it.streamId })
        repo.syncLiveStreams(creds, null).getOrThrow()
        val all = repo.observeLiveStreams(null).first()
        assertEquals(listOf(101, 102, 103, 201, 202), all.map { it.streamId })
        // The panel matches EPG by epg_channel_id and serves timeshift only with tv_archive 1, so
        // both fields must survive the sync.
        assertEquals("news1.example" to 1, all[0].epgChannelId to all[0].tvArchive)
        assertEquals(listOf(201, 202), repo.observeLiveStreams("2").first().map { it.streamId })

        repo.syncVodCategories(creds).getOrThrow()
        assertEquals(listOf("10", "11"), repo.observeVodCategories().first().map { it.categoryId })
        repo.syncVodStreams(creds, "10").getOrThrow()
        assertEquals(listOf("Fast Road", "Night Chase"), repo.observeVodStreams("10").first().map { it.name })
        assertEquals(emptyList<Int>(), repo.observeVodStreams("11").first().map { it.streamId })
        repo.syncVodStreams(creds, null).getOrThrow()
        assertEquals(listOf(503), repo.observeVodStreams("11").first().map { it.streamId })

        repo.syncSeriesCategories(creds).getOrThrow()
        assertEquals(listOf("Drama"), repo.observeSeriesCategories().first().map { it.categoryName })
        repo.syncSeries(creds, null).getOrThrow()
        assertEquals(listOf(301, 302), repo.observeSeries("20").first().map { it.seriesId })
        repo.syncSeries(creds, "20").getOrThrow()
        assertEquals("Harbour Lights", repo.observeSeries("20").first().first().name)
    }

    @Test
    fun seriesDetailSortsSeasons() = runBlocking {
        val detail = repo.fetchSeriesDetail(creds, 301).getOrThrow()
        assertEquals("Harbour Lights", detail.name)
        assertEquals("20", detail.categoryId)
        // The panel returns the series_info.json entry as stored, so the order of the season keys
        // and episode ids comes from the repository.
        assertEquals(listOf("1", "2"), detail.episodesBySeason.keys.toList())
        assertEquals(listOf(3011, 3012), detail.episodesBySeason.getValue("1").map { it.id })
        assertEquals("Storm", detail.episodesBySeason.getValue("2").first().title)
    }

    @Test
    fun xmltvImportFindsStreamEpgWithoutDuplicates() = runBlocking {
        repo.importXmltv(creds).getOrThrow()
        repo.importXmltv(creds).getOrThrow()
        assertEquals(listOf("Morning News", "Weather", "World Report"), repo.observeEpgForStream(101).first().map { it.title })
        assertEquals(listOf("Match Day"), repo.observeEpgForStream(201).first().map { it.title })
        assertTrue(repo.observeEpgForStream(102).first().isEmpty())
        // False right after the imports above, while with maxAgeMs = 0 the same call gives true,
        // so the result turns on the age of the last import.
        assertFalse(repo.ensureEpgImported(creds).getOrThrow())
        assertTrue(repo.ensureEpgImported(creds, maxAgeMs = 0).getOrThrow())
    }

    @Test
    fun shortEpgIsCachedAndCatchupWindowsFollowTheRange() = runBlocking {
        val hour = 3_600_000L
        // Rounded down to a whole minute, so 10:37:12.345 becomes 10:37:00 and the
        // second-precision XMLTV times match exactly.
        val now = System.currentTimeMillis() / 60_000 * 60_000
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val data = tmp.newFolder("panel")
        sampleData.copyRecursively(data, overwrite = true)
        // zipWithNext on -3, -2, -1, 1 gives the hour pairs (-3,-2), (-2,-1) and (-1,1), so each
        // channel gets P-3 and P-2, already ended, and P-1, running from an hour ago to an hour
        // ahead.
        File(data, "epg.xml").writeText(
            "<tv>" + listOf("news1.example", "news2.example").joinToString("") { channel ->
                listOf(-3, -2, -1, 1).zipWithNext().joinToString("") { (from, to) ->
                    "<programme start=\"${fmt.format(now + from * hour)}\" stop=\"${fmt.format(now + to * hour)}\" channel=\"$channel\"><title>P$from</title></programme>"
                }
            } + "</tv>"
        )
        // The running panel reads the original sample folder, so it is replaced by one on the
        // edited copy, which gets a new port.
        panel.close()
        panel = XtreamPanelServer(data).start()
        hostHolder.setFromUserInput(panel.url())

        // P-3 starts before the range start of now minus 150 minutes, and P-1 has not ended, so
        // the panel gives it has_archive 0; only P-2 is expected.
        val windows = repo.fetchCatchupTable(creds, 101, now - 150 * 60_000L, now).getOrThrow()
        assertEquals(listOf("P-2"), windows.map { it.title })
        assertEquals(now - 2 * hour, windows[0].start)
        assertTrue(repo.fetchCatchupTable(creds, 102, now - 4 * hour, now).getOrThrow().isEmpty())

        // The short EPG drops programmes that have ended, which leaves only P-1 within the limit
        // of 1.
        val served = repo.fetchShortEpg(creds, 101, 1).getOrThrow()
        assertEquals(listOf("P-1"), served.map { it.title })
        // With the panel closed, the repeat must come from the cache, and after clearing the cache
        // the same call fails.
        panel.close()
        assertEquals(served, repo.fetchShortEpg(creds, 101, 1).getOrThrow())
        repo.clearShortEpgCache()
        assertTrue(repo.fetchShortEpg(creds, 101, 1).isFailure)
    }

    @Test
    fun loginWritesExpiryAndWrongPasswordGivesTheLoginMessage() = runBlocking {
        val (user, server) = repo.login(creds).getOrThrow()
        assertEquals("1924905600", user.expDate)
        assertEquals(panel.url().substringAfterLast(':'), server.port)
        assertEquals("1924905600", prefs.xtreamExpDate.first())

        // player_api.php answers a wrong pair with user_info.auth = 0 and status 200, both for
        // login and for every action, so both calls must map to LOGIN.
        val wrong = creds.copy(password = "nope")
        assertEquals(UserFacingError.LOGIN, UserFacingError.from(repo.login(wrong).exceptionOrNull()))
        assertEquals(UserFacingError.LOGIN, UserFacingError.from(repo.syncLiveCategories(wrong).exceptionOrNull()))
    }

    @Test
    fun speedTestAndOvpnFetchCacheClear() = runBlocking {
        // The panel answers HEAD on player_api.php with 200 without credentials, so any
        // non-negative time passes.
        assertTrue(SpeedTestRepositoryImpl(client, hostHolder).pingPanel(panel.url()).getOrThrow() >= 0)

        val vpn = TsVpnRepositoryImpl(context, api)
        assertNull(vpn.loadCachedOvpn())
        val config = vpn.fetchOvpnFromPanel(creds).getOrThrow()
        assertTrue(config.contains("remote vpn.panel.example 1194") && config.contains("dhcp-option DNS 10.20.0.1"))
        assertEquals(config, vpn.loadCachedOvpn())
        vpn.clearCachedOvpn()
        assertNull(vpn.loadCachedOvpn())
        // ovpn.php answers a wrong pair with 401, so the fetch must fail.
        assertTrue(vpn.fetchOvpnFromPanel(creds.copy(password = "nope")).isFailure)
    }
}
