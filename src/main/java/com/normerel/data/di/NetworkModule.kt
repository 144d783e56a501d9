package com.normerel.data.di

import com.normerel.data.network.ControlPlaneApi
import com.normerel.data.network.ControlPlaneHostHolder
import com.normerel.data.network.ControlPlaneHostInterceptor
import com.normerel.data.network.XtreamApi
import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.network.XtreamHostInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun okHttpClient(hostHolder: XtreamHostHolder): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(XtreamHostInterceptor(hostHolder))
            .build()

    @Provides
    @Singleton
    fun retrofit(client: OkHttpClient): Retrofit {
        // Placeholder base; XtreamHostInterceptor rewrites each request's host.
        return Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .client(client)
            .build()
    }

    @Provides
    @Singleton
    fun xtreamApi(retrofit: Retrofit): XtreamApi = retrofit.create(XtreamApi::class.java)

    /**
     * The control plane gets its own client and Retrofit instead of the Xtream [retrofit], with
     * [ControlPlaneHostInterceptor] retargeting requests onto any saved control-plane URL override.
     */
    @Provides
    @Singleton
    fun controlPlaneApi(hostHolder: ControlPlaneHostHolder): ControlPlaneApi {
        val configuredBaseUrl = "https://cp.control-plane.example/"
        // A stub:// base is not a valid Retrofit base URL, so use a local placeholder instead.
        val baseUrl = if (configuredBaseUrl.startsWith("stub://")) "http://127.0.0.1/" else configuredBaseUrl

        val client = OkHttpClient.Builder()
            .addInterceptor(ControlPlaneHostInterceptor(hostHolder))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()
            .create(ControlPlaneApi::class.java)
    }
}
