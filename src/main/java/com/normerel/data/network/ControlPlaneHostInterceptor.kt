package com.normerel.data.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retargets each control-plane request onto the user's saved control-plane URL override.
 *
 * The part of the request path that follows the default base's path is appended to the
 * override's own path, so request.url.encodedPath becomes
 * override.encodedPath + "/" + (the path suffix relative to the default base's path).
 * Without an override the request is sent unchanged.
 */
class ControlPlaneHostInterceptor(
    private val holder: ControlPlaneHostHolder
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val target = holder.current()
        val original = chain.request()
        if (target == null) return chain.proceed(original)
        val defaultBase = holder.defaultBase()
        val defaultPath = defaultBase?.encodedPath?.trimEnd('/').orEmpty()
        val requestPath = original.url.encodedPath
        val relativeSuffix = requestPath.removePrefix(defaultPath).trimStart('/')
        val newPath = target.encodedPath.trimEnd('/') + "/" + relativeSuffix
        val newUrl = original.url.newBuilder()
            .scheme(target.scheme)
            .host(target.host)
            .port(target.port)
            .encodedPath(newPath)
            .build()
        return chain.proceed(original.newBuilder().url(newUrl).build())
    }
}
