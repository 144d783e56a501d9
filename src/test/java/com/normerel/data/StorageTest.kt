/*
 * Checks the storage layer on its own, with no screens: DataStore preferences with their clamping
 * and defaults, Room DAOs scoped by profile and category, and the XMLTV parser, including
 * concurrent use. It also covers parental PIN and locks, favourites, and the device identity with
 * its older stored form. A plain Application runs under Robolectric, each database is built in
 * memory and closed at the end, and the encrypted stores rely on the fake key store. Each test
 * sets the values it later reads rather than relying on what an earlier test left.
 */
package com.normerel.data

import androidx.room.Room
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.test.core.app.ApplicationProvider
import com.normerel.data.db.EpgProgramEntity
import com.normerel.data.db.LiveStreamEntity
import com.normerel.data.db.NormeRelDatabase
import com.normerel.data.db.VodStreamEntity
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.MacIdentityProvider
import com.normerel.data.repo.FavoritesRepositoryImpl
import com.normerel.data.repo.ParentalRepositoryImpl
import com.normerel.data.xmltv.XmlTvParser
import com.normerel.domain.model.MacIdentity
import com.normerel.domain.model.PlayerEngine
import com.normerel.stubs.FakeAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorageTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun preferencesRoundTrip() = runBlocking {
        val prefs = AppPreferencesDataSource(context)
        prefs.setPlayerEngine(PlayerEngine.VLC)
        assertEquals(PlayerEngine.VLC, prefs.playerEngine.first())
        // Out-of-range values are clamped: 25 retries read back as 20, and a delay of -5 ms as 0.
        prefs.setPlayerRetryCount(25)
        prefs.setPlayerRetryDelayMs(-5)
        assertEquals(20, prefs.playerRetryCount.first())
        assertEquals(0, prefs.playerRetryDelayMs.first())
        prefs.setLastVodCategoryId("7")
        assertEquals("7", prefs.lastVodCategoryId.first())
        prefs.setLastVodCategoryId(null)
        assertNull(prefs.lastVodCategoryId.first())
        // A blank override is stored as no override at all.
        prefs.setControlPlaneUrlOverride(" ")
        assertNull(prefs.controlPlaneUrlOverride.first())
        prefs.setUserAgent("Agent/1")
        assertEquals("Agent/1", prefs.userAgent.first())
        // An empty user agent reads back as the default "TS-Player/0.1", not as empty.
        prefs.setUserAgent("")
        assertEquals("TS-Player/0.1", prefs.userAgent.first())
    }

    @Test
    fun daosReplaceAndObservePerProfileAndCategory() = runBlocking {
        // allowMainThreadQueries lets the DAO calls run inside runBlocking on the test thread.
        val db = Room.inMemoryDatabaseBuilder(context, NormeRelDatabase::class.java).allowMainThreadQueries().build()
        // Builds a stream row whose streamId also sets its name and position, so rows list in id
        // order.
        fun live(profile: Long, id: Int, cat: String) =
            LiveStreamEntity(profileId = profile, streamId = id, name = "ch$id", streamIcon = null, categoryId = cat,
                tvArchive = 0, tvArchiveDuration = 0, epgChannelId = null, position = id)
        val liveDao = db.liveStreamDao()
        // One row of the list belongs to profile 2, and it later reads back under profile 2 only.
        liveDao.replaceAll(1L, listOf(live(1, 1, "a"), live(1, 2, "a"), live(1, 3, "b"), live(2, 4, "a")))
        assertEquals(listOf(1, 2), liveDao.observe(1L, "a").first().map { it.streamId })
        // Only profile 1's category "a" is swapped; "b" and profile 2's "a" keep their rows.
        liveDao.replaceCategory(1L, "a", listOf(live(1, 9, "a")))
        assertEquals(listOf(9), liveDao.observe(1L, "a").first().map { it.streamId })
        assertEquals(listOf(3), liveDao.observe(1L, "b").first().map { it.streamId })
        assertEquals(listOf(4), liveDao.observe(2L, "a").first().map { it.streamId })

        val vodDao = db.vodStreamDao()
        vodDao.replaceCategory(1L, "m", listOf(VodStreamEntity(profileId = 1, streamId = 5, name = "Film", streamIcon = null, categoryId = "m", containerExtension = "mp4")))
        assertEquals("Film", vodDao.observe(1L, "m").first().single().name)
        db.close()
    }

    @Test
    fun xmltvParserReadsProgrammesWithOffsets() {
        // Four programmes: one with an offset, one with no channel, one with neither offset nor
        // description, and one that stops before it starts.
        val xml = """<?xml version="1.0" encoding="UTF-8"?>
            <tv>
              <programme start="20240101100000 +0100" stop="20240101110000 +0100" channel="news.uk">
                <title>Morning News</title><desc>Headlines</desc>
              </programme>
              <programme start="20240101110000 +0000" stop="20240101120000 +0000">
                <title>Orphan</title><desc>No channel</desc>
              </programme>
              <programme start="20240101120000" stop="20240101130000" channel="news.uk"><title>Noon</title></programme>
              <programme start="20240101140000" stop="20240101130000" channel="news.uk"><title>Backwards</title></programme>
            </tv>"""
        val out: List<EpgProgramEntity> = XmlTvParser().parse(3L, xml.byteInputStream())
        // Only two are kept: the one with no channel and the one stopping before its start are
        // dropped.
        assertEquals(listOf("Morning News", "Noon"), out.map { it.title })
        // The +0100 offset is subtracted from the 10:00 local start, and the time is kept in epoch
        // milliseconds.
        assertEquals(1704099600000L, out[0].startMs) // 09:00 UTC
        assertEquals(3_600_000L, out[0].endMs - out[0].startMs)
        assertEquals("Headlines", out[0].description)
        // A programme with no desc element gets a null description, not an empty string.
        assertNull(out[1].description)
        assertTrue(out.all { it.channelId == "news.uk" && it.profileId == 3L })

        // Two guide imports at once, on the one parser the app shares, read the same times.
        val guide = "<tv>" + (0 until 500).joinToString("") { i ->
            val at = "202401%02d%02d".format(i % 28 + 1, i % 24)
            """<programme start="${at}0000 +0100" stop="${at}3000 +0100" channel="c"><title>P$i</title></programme>"""
        } + "</tv>"
        val parser = XmlTvParser()
        fun times() = parser.parse(1L, guide.byteInputStream()).map { it.startMs to it.endMs }
        // A parse on its own gives the reference times.
        val expected = times()
        val pool = java.util.concurrent.Executors.newFixedThreadPool(2)
        // Four parses share two threads and one parser instance, so parses can overlap; any
        // parsing state shared between calls would show up as differing times.
        val results = (1..4).map { pool.submit<List<Pair<Long, Long>>> { times() } }
        // get waits for each parse and rethrows any exception it raised.
        results.forEach { assertTrue("times differ from a parse alone", it.get() == expected) }
        pool.shutdown()
    }

    @Test
    fun parentalPinAndLocks() = runBlocking {
        val parental = ParentalRepositoryImpl(AppPreferencesDataSource(context))
        // Cleared first, so a PIN left by another test cannot match.
        parental.setPin(null)
        // With no PIN set, every PIN fails.
        assertFalse(parental.verifyPin("1234"))
        parental.setPin("1234")
        assertTrue(parental.hasPin())
        assertTrue(parental.verifyPin("1234"))
        assertFalse(parental.verifyPin("4321"))
        parental.setPin(null)
        assertFalse(parental.observeHasPin().first())

        parental.setLockedCategoryIds(setOf("10", "11"))
        parental.setLockedStreamIds(setOf(7))
        assertEquals(setOf("10", "11"), parental.observeLockedCategoryIds().first())
        // A stream is locked by its own id or by its category: 7 by id with no category, 1 through
        // locked category "11", but not 1 in "12".
        assertTrue(parental.isPlaybackLocked(7, null))
        assertTrue(parental.isPlaybackLocked(1, "11"))
        assertFalse(parental.isPlaybackLocked(1, "12"))
        parental.setLockedStreamIds(emptySet())
        assertFalse(parental.isStreamLocked(7))
    }

    @Test
    fun favouriteToggles() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, NormeRelDatabase::class.java).allowMainThreadQueries().build()
        val favs = FavoritesRepositoryImpl(db.favoriteDao())
        // Favourites are kept per type, so live 5 and vod 5 are separate entries.
        favs.toggleFavorite("live", 5)
        favs.toggleFavorite("vod", 5)
        assertEquals(setOf(5), favs.observeFavoriteIds("live").first())
        assertTrue(favs.isFavorite("vod", 5))
        // A second toggle of the same pair removes it.
        favs.toggleFavorite("live", 5)
        assertEquals(emptySet<Int>(), favs.observeFavoriteIds("live").first())
        db.close()
    }

    @Test
    fun macIdentityStableAcrossReads() = runBlocking {
        FakeAndroidKeyStore.install()
        // An earlier version kept the pair in the credentials file, under names without "_v1".
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(context, "normerel_creds", masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        ).edit().putString("mac_address", "02:1A:2B:3C:4D:5E").putString("device_key", "004200").commit()
        val first = MacIdentityProvider(context).get()
        // The old pair is taken over as the identity instead of a new pair being made.
        assertEquals(MacIdentity(mac = "02:1A:2B:3C:4D:5E", deviceKey = "004200"), first)
        assertTrue(first.mac.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        assertTrue(first.deviceKey.matches(Regex("\\d{6}")))
        // A new provider instance returns the same pair, so it was persisted, not just held in
        // memory.
        assertEquals(first, MacIdentityProvider(context).get())
        // rotate replaces the pair, and later reads from a new provider return the new one.
        val rotated = MacIdentityProvider(context).rotate()
        assertEquals(rotated, MacIdentityProvider(context).get())
    }
}
