package com.calmerix.nova.api

import okhttp3.Request

import org.json.JSONObject

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The host's event stream (`GET events`, server-sent events) for one client. Each `session` event
 * carries the session status, which is published on the client, and then [listener] runs. A
 * stream belongs to one [generation]; a newer generation ends the older stream's delivery.
 */
class PolarisEventSource(private val client: PolarisApiClient, val listener: Runnable) {
    val generation = AtomicLong()

    /** The thread that keeps the stream open; null when none does. */
    var thread: Thread? = null

    /** Reads the stream until the host closes it or [generation] moves past [expected]. */
    fun connect(expected: Long) {
        val http = client.clientForCall().newBuilder().readTimeout(0, TimeUnit.SECONDS).build()
        val request = Request.Builder().url("${client.baseUrl}/events").header("Accept", "text/event-stream").build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw PolarisApiRejectedException(response.code, "HTTP ${response.code}")
            val source = response.body?.source() ?: throw IOException("no event stream")
            var event = ""
            val data = StringBuilder()
            while (generation.get() == expected) {
                val line = source.readUtf8Line() ?: return
                when {
                    line.startsWith("event:") -> event = line.substring(6).trim()
                    line.startsWith("data:") -> data.append(line.substring(5).trim())
                    line.isEmpty() && data.isNotEmpty() -> {
                        if (event == "session") client.publishStatus(PolarisSessionStatus.parse(JSONObject(data.toString())))
                        synchronized(this) { if (generation.get() == expected) listener.run() }
                        event = ""
                        data.setLength(0)
                    }
                }
            }
        }
    }
}
