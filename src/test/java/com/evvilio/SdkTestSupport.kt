package com.evvilio

import adbackend.AdBackendServer
import android.os.Bundle
import android.os.Looper
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.evvilio.network.ApiClient
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.Collections

/** The ad backend stand-in, started once per run; the SDK is pointed at it before its first request. */
object Backend {
    val server: AdBackendServer by lazy { AdBackendServer.start().also { ApiClient.baseUrl = it.url() } }
}

/** Runs the main looper's due tasks until [condition] holds, while the backend answers in real time. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "condition not met in ${timeoutMs}ms" }
        Thread.sleep(10)
    }
}

/** Plays the MAX SDK's side: listeners that record (and print) every call they get. */
class Host {
    val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())

    fun <T> listener(type: Class<T>, name: String): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                "toString" -> name
                else -> null.also {
                    val call = "$name.${method.name}(${args?.joinToString() ?: ""})"
                    println(call)
                    calls.add(call)
                }
            }
        }
    )

    fun got(prefix: String) = calls.toList().any { it.startsWith(prefix) }

    fun params(adUnitId: String?, placementName: String? = null) = object : MaxAdapterResponseParameters {
        override fun getAdUnitId() = adUnitId
        override fun getCustomParameters() = Bundle().apply { placementName?.let { putString("placementName", it) } }
    }
}
