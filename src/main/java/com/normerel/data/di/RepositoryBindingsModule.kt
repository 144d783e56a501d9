/*
 * Maps each domain repository interface to its data-layer implementation, so any class that asks
 * for the interface receives the implementation. The @Binds methods are abstract and have no body;
 * Hilt generates the wiring from them. Because of that, each implementation type must be a subtype
 * of its interface and must itself be injectable, for example through an @Inject constructor. The
 * @Singleton on every binding gives one instance per application component, which every consumer
 * of that interface then shares.
 */
package com.normerel.data.di

import com.normerel.data.network.TsVpnRepositoryImpl
import com.normerel.data.prefs.MacIdentityProvider
import com.normerel.data.repo.AppPreferencesRepositoryImpl
import com.normerel.data.repo.ControlPlaneRepositoryImpl
import com.normerel.data.repo.FavoritesRepositoryImpl
import com.normerel.data.repo.ParentalRepositoryImpl
import com.normerel.data.repo.ProfileRepositoryImpl
import com.normerel.data.repo.SpeedTestRepositoryImpl
import com.normerel.data.repo.WatchProgressRepositoryImpl
import com.normerel.data.repo.XtreamRepositoryImpl
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ControlPlaneRepository
import com.normerel.domain.repository.FavoritesRepository
import com.normerel.domain.repository.MacIdentityRepository
import com.normerel.domain.repository.ParentalRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.SpeedTestRepository
import com.normerel.domain.repository.TsVpnRepository
import com.normerel.domain.repository.WatchProgressRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryBindingsModule {

    /**
     * The scope sits on the binding, so the interface resolves to a single cached instance even if
     * the implementation class carries no scope of its own.
     */
    @Binds
    @Singleton
    abstract fun xtreamRepository(impl: XtreamRepositoryImpl): XtreamRepository

    @Binds
    @Singleton
    abstract fun favoritesRepository(impl: FavoritesRepositoryImpl): FavoritesRepository

    @Binds
    @Singleton
    abstract fun watchProgressRepository(impl: WatchProgressRepositoryImpl): WatchProgressRepository

    @Binds
    @Singleton
    abstract fun parentalRepository(impl: ParentalRepositoryImpl): ParentalRepository

    @Binds
    @Singleton
    abstract fun appPreferencesRepository(impl: AppPreferencesRepositoryImpl): AppPreferencesRepository

    /**
     * The implementation comes from the prefs package, not the repo package like most others; the
     * binding works the same way, because Dagger only checks that the type is a subtype of the
     * interface.
     */
    @Binds
    @Singleton
    abstract fun macIdentityRepository(impl: MacIdentityProvider): MacIdentityRepository

    @Binds
    @Singleton
    abstract fun controlPlaneRepository(impl: ControlPlaneRepositoryImpl): ControlPlaneRepository

    @Binds
    @Singleton
    abstract fun tsVpnRepository(impl: TsVpnRepositoryImpl): TsVpnRepository

    @Binds
    @Singleton
    abstract fun speedTestRepository(impl: SpeedTestRepositoryImpl): SpeedTestRepository

    @Binds
    @Singleton
    abstract fun profileRepository(impl: ProfileRepositoryImpl): ProfileRepository
}
