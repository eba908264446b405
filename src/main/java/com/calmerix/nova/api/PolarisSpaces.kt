package com.calmerix.nova.api

import org.json.JSONObject

/** The host's spaces (`GET spaces`) and which one is selected. */
data class PolarisSpaces(
    val enabled: Boolean,
    val canSwitch: Boolean,
    val desktopAllowed: Boolean,
    val selectedId: String?,
    val spaces: List<PolarisSpace>,
) {
    companion object {
        fun parse(json: JSONObject): PolarisSpaces {
            val list = json.optJSONArray("spaces")
            return PolarisSpaces(
                json.optBoolean("enabled"),
                json.optBoolean("can_switch"),
                json.optBoolean("desktop_allowed"),
                json.optString("selected_id").ifEmpty { null },
                List(list?.length() ?: 0) {
                    val s = list!!.getJSONObject(it)
                    PolarisSpace(
                        s.getString("id"), s.optString("name"), s.optString("state"), s.optBoolean("selected"),
                        s.optBoolean("library_enabled"), s.optBoolean("can_open"),
                        s.optString("blocked_reason").ifEmpty { null }, s.optString("launcher").ifEmpty { null },
                    )
                },
            )
        }
    }
}
