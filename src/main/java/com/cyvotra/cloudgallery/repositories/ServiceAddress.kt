package com.cyvotra.cloudgallery.repositories

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Where the photo services are reached. The system property "cloudgallery.services" (for example
 * http://127.0.0.1:8080/) sends every call of their clients to that one server, which learns the
 * service asked for from the X-Service-Host header; unset, each service's own address stands.
 */
object ServiceAddress {
    private val replacement: HttpUrl? = System.getProperty("cloudgallery.services")?.let { HttpUrl.parse(it) }

    @JvmStatic
    fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val base = replacement ?: return@addInterceptor chain.proceed(request)
        val url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
        chain.proceed(request.newBuilder().url(url).header("X-Service-Host", request.url().host()).build())
    }.build()
}
