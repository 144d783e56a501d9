/*
 * Retargets every request onto the panel URL currently held by XtreamHostHolder, so one Retrofit
 * client follows whichever panel was set last.
 */
package com.normerel.data.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Moves each request from the placeholder base onto the panel held by [holder], keeping the path
 * and query. Without a panel the request is not sent.
 */
class XtreamHostInterceptor(
    private val holder: XtreamHostHolder
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val target = holder.current() ?: throw IOException("Not logged in")
        val original = chain.request()
        // Only scheme, host and port come from the panel URL; the path and query stay as Retrofit
        // built them.
        val newUrl = original.url.newBuilder()
            .scheme(target.scheme)
            .host(target.host)
            .port(target.port)
            .build()
        return chain.proceed(original.newBuilder().url(newUrl).build())
    }
}
