package com.calmerix.nova.api

import org.json.JSONObject

/** The host's settings for this client (`GET client/settings`): the encoder and the ones it offers. */
data class PolarisClientSettings(val encoder: String, val encoderOptions: List<EncoderOption>) {
    data class EncoderOption(val id: String, val label: String, val available: Boolean) {
        /** The encoder as a Play Setup choice saves it. */
        val value: String get() = id
    }

    companion object {
        fun parse(json: JSONObject): PolarisClientSettings {
            val options = json.optJSONArray("encoder_options")
            return PolarisClientSettings(
                json.optString("encoder"),
                List(options?.length() ?: 0) {
                    val o = options!!.getJSONObject(it)
                    EncoderOption(o.optString("id"), o.optString("label"), o.optBoolean("available", true))
                },
            )
        }
    }
}
