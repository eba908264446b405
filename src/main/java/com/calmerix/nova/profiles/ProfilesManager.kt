/*
 * Keeps a process-wide singleton of profiles keyed by UUID in insertion order, stored as a JSON
 * array under "profiles" in the nova_profiles preferences, with the active id stored under
 * "active". Call load before reading profiles, and note that it reads only once per application
 * context. save writes the whole map back. getOverlayingSharedPreferences wraps the default
 * preferences so that a profile's options win on reads. Registered listeners run only when
 * notifyListeners is called, which none of the shown methods do.
 */
package com.calmerix.nova.profiles

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** The saved profiles (stored as JSON in the nova_profiles preferences) and the active one. */
class ProfilesManager private constructor() {
    /**
     * This insertion order is the order that save writes and the adapter shows.
     */
    val profiles: MutableMap<UUID, SettingsProfile> = LinkedHashMap()
    var activeProfileId: UUID? = null
    /**
     * This also serves as load's "already read" marker.
     */
    var appContext: Context? = null
    /** `() -> Unit` listeners and [ProfileChangeListener]s. */
    internal val listeners = ArrayList<Any>()

    /**
     * Lambdas share one untyped list with ProfileChangeListeners, and removal matches by equality,
     * so pass the same lambda instance to remove it.
     */
    fun addListener(listener: () -> Unit) = listeners.add(listener)

    fun addListener(listener: ProfileChangeListener) = listeners.add(listener)

    fun removeListener(listener: () -> Unit) = listeners.remove(listener)

    /**
     * The loop iterates over a copy, so a listener may add or remove listeners while it runs.
     */
    @Suppress("UNCHECKED_CAST")
    fun notifyListeners() = listeners.toList().forEach { if (it is ProfileChangeListener) it.onProfilesChanged() else (it as () -> Unit)() }

    /** Reads the stored profiles once per application. */
    fun load(context: Context): ProfilesManager {
        // The check is by identity, so a second call from the same application returns at once and
        // does not re-read the file.
        if (appContext === context.applicationContext) return this
        appContext = context.applicationContext
        profiles.clear()
        val prefs = context.getSharedPreferences("nova_profiles", Context.MODE_PRIVATE)
        // An unparseable stored string gives an empty list, but an entry that lacks uuid, name or
        // options still throws inside the loop.
        val list = runCatching { JSONArray(prefs.getString("profiles", "[]")) }.getOrDefault(JSONArray())
        for (i in 0 until list.length()) {
            val o = list.getJSONObject(i)
            val options = o.getJSONObject("options")
            val profile = SettingsProfile(UUID.fromString(o.getString("uuid")), o.getString("name"))
            options.keys().forEach { profile.options[it] = options.get(it) }
            profiles[profile.uuid] = profile
        }
        // An active id that matches no loaded profile becomes null, and a malformed id string
        // throws.
        activeProfileId = prefs.getString("active", null)?.let(UUID::fromString)?.takeIf { it in profiles }
        return this
    }

    fun save(context: Context) {
        val list = JSONArray()
        for (p in profiles.values) list.put(JSONObject().put("uuid", p.uuid.toString()).put("name", p.name).put("options", JSONObject(p.options)))
        // An active id of null is passed to putString, which removes the "active" key.
        context.getSharedPreferences("nova_profiles", Context.MODE_PRIVATE).edit()
            .putString("profiles", list.toString()).putString("active", activeProfileId?.toString()).apply()
    }

    /** Stores the profile [entry] names (its uuid, then name and settings); the number of profiles stored. */
    fun persistSnapshot(context: Context, entry: Pair<String, com.calmerix.nova.LocalProfileEntry>): Int {
        // Loading first makes the save merge into the stored profiles instead of overwriting them
        // with an empty map.
        load(context)
        // A uuid that already exists replaces that profile. With 3 stored profiles, a new uuid
        // returns 4 and an existing one returns 3.
        val profile = SettingsProfile(UUID.fromString(entry.first), entry.second.name, LinkedHashMap(entry.second.options))
        profiles[profile.uuid] = profile
        save(context)
        return profiles.size
    }

    /**
     * A null or malformed uuid returns null instead of throwing.
     */
    fun getProfile(uuid: String?): SettingsProfile? =
        uuid?.let { runCatching { UUID.fromString(it) }.getOrNull() }?.let { profiles[it] }

    /** The app's preferences with the profile's values over them; the plain preferences when there is no such profile. */
    fun getOverlayingSharedPreferences(context: Context, uuid: String?): SharedPreferences {
        val base = PreferenceManager.getDefaultSharedPreferences(context)
        val profile = load(context).getProfile(uuid) ?: return base
        return OverlayPreferences(base, profile.options)
    }

    /** Reads [base] with [overlay]'s values taking precedence; edits go to [base]. */
    private class OverlayPreferences(private val base: SharedPreferences, private val overlay: Map<String, Any?>) : SharedPreferences by base {
        /**
         * An overlay key holding null still wins, so the typed getters return the default value
         * and not the base value.
         */
        private fun value(key: String?): Any? = if (key != null && key in overlay) overlay[key] else base.all[key]
        override fun getAll(): MutableMap<String, *> = LinkedHashMap(base.all).apply { putAll(overlay) }
        override fun contains(key: String?) = key in overlay || base.contains(key)
        /**
         * Any overlay value is read as its text, so an Integer 60 reads as "60".
         */
        override fun getString(key: String?, defValue: String?) = value(key)?.toString() ?: defValue
        /**
         * A JSON Double 20000.0 reads as 20000, while a non-number such as the string "20000"
         * falls back to defValue.
         */
        override fun getInt(key: String?, defValue: Int) = (value(key) as? Number)?.toInt() ?: defValue
        override fun getLong(key: String?, defValue: Long) = (value(key) as? Number)?.toLong() ?: defValue
        override fun getFloat(key: String?, defValue: Float) = (value(key) as? Number)?.toFloat() ?: defValue
        /**
         * Only a real Boolean counts here, so the string "true" gives defValue.
         */
        override fun getBoolean(key: String?, defValue: Boolean) = value(key) as? Boolean ?: defValue
    }

    companion object {
        private val instance = ProfilesManager()

        @JvmStatic
        fun getInstance(): ProfilesManager = instance
    }

    /** Told when the saved profiles change. */
    fun interface ProfileChangeListener {
        fun onProfilesChanged()
    }
    /** How saving a profile ended: [SAVED], or not saved. */
    enum class SaveResult { SAVED, FAILED }
}
