/*
 * Provides the app-wide player controller and tunnel engine; @Singleton keeps one of each per
 * component.
 */
package com.normerel.app.di

import android.content.Context
import com.normerel.player.NormeRelController
import com.normerel.vpn.OpenVpnTunnelEngine
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * One player controller and one tunnel engine for the whole app: the activity, the application and
 * the view models share them, so the kill switch compares the tunnel with the playback it guards.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * Uses the application context, since the object outlives every activity.
     */
    @Provides
    @Singleton
    fun normeRelController(@ApplicationContext context: Context): NormeRelController = NormeRelController(context)

    /**
     * Built on first request rather than at startup, which suits consumers that ask through Lazy.
     */
    @Provides
    @Singleton
    fun openVpnTunnelEngine(@ApplicationContext context: Context): OpenVpnTunnelEngine = OpenVpnTunnelEngine(context)
}
