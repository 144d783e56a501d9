/*
 * Builds the control-plane repository by hand, outside the app's dependency graph, and checks what
 * an inactive device gets from a local control-plane stub. The stub's handshake names this device
 * but marks it not activated, listing and opening playlists are refused, and no credentials get
 * stored. A plain Application is configured, so the app's own application class is not created.
 * The Android key store is replaced by a fake for the encrypted stores, and an in-memory Room
 * database backs the Xtream repository that the control-plane repository takes.
 */
package com.normerel.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.normerel.data.db.NormeRelDatabase
import com.normerel.data.di.NetworkModule
import com.normerel.data.network.ControlPlaneHostHolder
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.prefs.MacIdentityProvider
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.data.repo.AppPreferencesRepositoryImpl
import com.normerel.data.repo.ControlPlaneRepositoryImpl
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.data.repo.XtreamRepositoryImpl
import com.normerel.data.xmltv.XmlTvParser
import com.normerel.stubs.ControlPlaneServer
import com.normerel.stubs.FakeAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ControlPlaneTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun handshakeIsInactiveAndPlaylistsAreRefused() = runBlocking {
        // Installed before any encrypted store is built, since those need the Android key store.
        FakeAndroidKeyStore.install()
        // use closes the server when the block ends, even if an assertion fails.
        ControlPlaneServer().start().use { server ->
            val prefs = AppPreferencesDataSource(context)
            // Set before the host holder and the API are built from these preferences, so every
            // request goes to the stub.
            prefs.setControlPlaneUrlOverride(server.url())
            val cpHost = ControlPlaneHostHolder(prefs)
            val xtreamHost = XtreamHostHolder()
            val db = Room.inMemoryDatabaseBuilder(context, NormeRelDatabase::class.java).build()
            val xtream = XtreamRepositoryImpl(
                NetworkModule.xtreamApi(NetworkModule.retrofit(NetworkModule.okHttpClient(xtreamHost))),
                db.liveCategoryDao(), db.liveStreamDao(), db.vodCategoryDao(), db.vodStreamDao(), db.seriesCategoryDao(),
                db.seriesSummaryDao(), db.epgDao(), db.shortEpgCacheDao(), prefs, XmlTvParser(),
            )
            val identity = MacIdentityProvider(context)
            val profiles = ProfileRepositoryImpl(SecureCredentialsStore(context), xtreamHost)
            val repo = ControlPlaneRepositoryImpl(
                context, NetworkModule.controlPlaneApi(cpHost), identity, profiles,
                AppPreferencesRepositoryImpl(prefs, cpHost), xtream,
            )

            val status = repo.handshake().getOrThrow()
            // The handshake must report the same MAC and device key that the local identity
            // provider gives.
            assertEquals(identity.get().mac to identity.get().deviceKey, status.mac to status.deviceKey)
            assertFalse(status.isActivated)
            // Both calls return a failed Result carrying this message, not a thrown exception.
            assertEquals("Device is not activated", repo.listPlaylists().exceptionOrNull()?.message)
            assertEquals("Device is not activated", repo.openPlaylist(1).exceptionOrNull()?.message)
            // No credentials are stored, since no playlist could be opened.
            assertNull(profiles.getCredentials())
            db.close()
        }
    }
}
