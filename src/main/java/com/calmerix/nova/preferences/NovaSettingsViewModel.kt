/*
 * Keeps the settings screen's state and writes it to the app's default SharedPreferences.
 * DeviceTierInputs turns the display's largest size and refresh rate, plus the stored stream
 * values, into Recommended, Max and Custom plans. NovaSharedPreferencesSettingsStore reads and
 * writes those values on Dispatchers.IO and signals tier writes and stream edits through a shared
 * flow. NovaSettingsViewModel loads the catalogue, the values and the tiers under stateMutex,
 * rebuilds the definitions with the tier options, and publishes the screen state through emit. Its
 * edits get increasing revisions and are handed to setValueBody in viewModelScope.
 */
package com.calmerix.nova.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.calmerix.nova.profiles.ProfilesManager
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/** How a tier change or a stream edit ended. */
enum class NovaTierSaveResult { SAVED, SUPERSEDED, FAILED, PROFILE_FAILED }

/** Whose stream values a tier write goes to: the active profile, or the plain settings when none. */
data class NovaSettingsTierOwner(val profileId: UUID?)

/** The stored values of a definition set and the keys that differ from their defaults. */
data class NovaSettingsSnapshot(val values: Map<String, NovaSettingValue>, val resettableKeys: Set<String>)

/** The outcome of one store write. */
data class ValueEditSave(val result: NovaTierSaveResult)

/** What the tier plans are worked out from: the display's largest size and refresh rate. */
data class DeviceTierInputs(val nativeWidth: Int, val nativeHeight: Int, val maxFps: Int) {
    /** Recommended streams 1080p at 60 fps (less on a smaller display); Max the display's own size and rate. */
    fun tiers(values: Map<String, NovaSettingValue>, customExists: Boolean): NovaStreamTiers {
        // Each plan starts with the AUTO codec and the default bitrate for its size and frame
        // rate, such as "1920x1080" and "60".
        fun plan(w: Int, h: Int, fps: Int, limits: List<NovaReason> = emptyList()) =
            NovaStreamPlan(w, h, fps, NovaCodecChoice.AUTO, PreferenceConfiguration.getDefaultBitrate("${w}x$h", "$fps"), limits = limits)
        // Compares pixel counts, not sides. A 1280x720 display is small, so Recommended becomes
        // 1280x720@60. A 2560x1440 display has 3,686,400 pixels, which is at least 2,073,600, so
        // Recommended is 1920x1080@60.
        val small = nativeWidth * nativeHeight < 1920 * 1080
        val recommended = if (small) plan(nativeWidth, nativeHeight, 60) else plan(1920, 1080, 60)
        // Max never goes below 60 fps. A 50 Hz display still gets 60, and a 2560x1440 display at
        // 120 Hz gives 2560x1440@120.
        val max = plan(nativeWidth, nativeHeight, maxOf(60, maxFps))
        // Both sides must reach 4K, so a 3840x1600 display is Unavailable.
        val fourK = if (nativeWidth >= 3840 && nativeHeight >= 2160) NovaFourK.IsMax.INSTANCE
            else NovaFourK.Unavailable(NovaReason("below_4k", "This display is smaller than 4K"))
        // There is a Custom plan only after a stream edit has set nova_custom_stream_exists.
        val custom = if (!customExists) null else {
            val res = (values["list_resolution"] as? NovaSettingValue.StringValue)?.value ?: "1920x1080"
            // "2560x1440" gives (2560, 1440). "1920" gives (1920, 0), and "abc" gives (0, 0),
            // because parts that are not numbers or are missing become 0.
            val (w, h) = res.split('x').map { it.trim().toIntOrNull() ?: 0 }.let { it.getOrElse(0) { 0 } to it.getOrElse(1) { 0 } }
            val fps = (values["list_fps"] as? NovaSettingValue.StringValue)?.value?.toIntOrNull() ?: 60
            val kbps = (values["seekbar_bitrate_kbps"] as? NovaSettingValue.IntValue)?.value ?: recommended.bitrateKbps
            // The codec name matches without regard to case, so "hevc" gives HEVC. A missing or
            // unknown name gives AUTO.
            val codec = NovaCodecChoice.entries.firstOrNull { it.name.equals((values["video_format"] as? NovaSettingValue.StringValue)?.value, true) } ?: NovaCodecChoice.AUTO
            NovaStreamPlan(w, h, fps, codec, kbps)
        }
        // Recommended fills both the default and the original-resolution slots, and there is no
        // wave-through plan. The signature reads like "2560x1440@120".
        return NovaStreamTiers(recommended, recommended, max, fourK, null, "${nativeWidth}x$nativeHeight@$maxFps", custom)
    }
}

/** The store over the app's default preferences: plain writes, tier writes and the owner's stream edits. */
internal class NovaSharedPreferencesSettingsStore(private val context: Context) : NovaSettingsStore {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * With the one-slot buffer, tryEmit does not suspend. A signal is dropped while the slot is
     * still full, and one sent with no collector reaches no one.
     */
    private val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    @Suppress("UNCHECKED_CAST")
    override val tierUpdates: Flow<Unit> = NovaSettingsRepositorySpecialInlinedMap(updates) { Unit } as Flow<Unit>

    /**
     * Reads the whole preferences map on each call. A slider stored as text becomes an IntValue,
     * or null when the text is not a number. A missing key, or a stored type other than Boolean,
     * Int or String, gives the definition's default.
     */
    private fun read(definition: NovaSettingDefinition): NovaSettingValue? = when (val v = prefs.all[definition.key]) {
        is Boolean -> NovaSettingValue.BooleanValue(v)
        is Int -> NovaSettingValue.IntValue(v)
        is String -> if (definition.type == NovaSettingType.Slider) v.toIntOrNull()?.let { NovaSettingValue.IntValue(it) } else NovaSettingValue.StringValue(v)
        else -> definition.defaultValue
    }

    override suspend fun snapshot(definitions: NovaSettingsDefinitionSet) = withContext(Dispatchers.IO) {
        // Keys whose read is null, such as a slider holding non-numeric text, are left out of the
        // values map.
        NovaSettingsSnapshot(definitions.settings.mapNotNull { d -> read(d)?.let { d.key to it } }.toMap(), resettableKeys(definitions))
    }

    /**
     * Counts a key as soon as it is stored, even when it holds the default.
     */
    override fun overrideKeys(definitions: NovaSettingsDefinitionSet): Set<String> =
        definitions.settings.map { it.key }.filter(prefs::contains).toSet()

    /**
     * A key stored with a value equal to its default is not resettable.
     */
    override fun resettableKeys(definitions: NovaSettingsDefinitionSet): Set<String> =
        definitions.settings.filter { prefs.contains(it.key) && read(it) != it.defaultValue }.map { it.key }.toSet()

    override fun storedStreamKeys(): Set<String> = NovaSettingsMigration.STREAM_KEYS.filter(prefs::contains).toSet()

    /**
     * The profile ID is read at each call, so the owner follows whichever profile is active at
     * that moment.
     */
    override fun tierOwner() = NovaSettingsTierOwner(ProfilesManager.getInstance().activeProfileId)

    override suspend fun saveTier(tier: NovaTier, state: NovaSettingsUiState): ValueEditSave {
        // With no tiers worked out yet, nothing is written and FAILED is returned. CUSTOM without
        // a custom plan falls back to Recommended's values.
        val plan = state.tiers?.plan(tier) ?: return ValueEditSave(NovaTierSaveResult.FAILED)
        withContext(Dispatchers.IO) {
            // The tier and its plan go in one commit. For example, MAX stores "max", "2560x1440",
            // "120", the plan's bitrate and "auto".
            prefs.edit().putString("nova_picture_tier", tier.name.lowercase())
                .putString("list_resolution", plan.size.label).putString("list_fps", "${plan.fps}")
                .putInt("seekbar_bitrate_kbps", plan.bitrateKbps).putString("video_format", plan.codec.name.lowercase()).commit()
        }
        // The setup screens' chosen tier and the signal follow the commit, so anyone reacting to
        // the signal reads the new values.
        NovaStreamSettings.selectActiveSetupTier(tier)
        updates.tryEmit(Unit)
        return ValueEditSave(NovaTierSaveResult.SAVED)
    }

    /** Automatic bitrate is stored under both its keys, as the legacy list writes them. */
    override suspend fun set(definition: NovaSettingDefinition, value: NovaSettingValue) = withContext(Dispatchers.IO) {
        commitSettingValue(prefs, definition, value)
        // The second key mirrors the first, which customAutomatic reads. For this key the value
        // must be a BooleanValue, or the cast throws.
        if (definition.key == "nova_bitrate_auto") prefs.edit().putBoolean("nova_custom_bitrate_auto", (value as NovaSettingValue.BooleanValue).value).commit()
        Unit
    }

    override suspend fun updateAtomically(definitions: List<NovaSettingDefinition>, resetKeys: Set<String>) = withContext(Dispatchers.IO) {
        // Only the reset keys are removed, all in one commit.
        prefs.edit().apply { resetKeys.forEach(::remove) }.commit()
        Unit
    }

    /** A stream edit makes the setup Custom. */
    override suspend fun saveStreamEdits(definitions: List<NovaSettingDefinition>, resetKeys: Set<String>, state: NovaSettingsUiState): ValueEditSave {
        withContext(Dispatchers.IO) {
            prefs.edit().apply {
                resetKeys.forEach(::remove)
                // Each stream definition is written from the state's values map, using the put
                // that matches the value's type.
                for (d in definitions) when (val v = state.values[d.key]) {
                    is NovaSettingValue.StringValue -> putString(d.key, v.value)
                    is NovaSettingValue.IntValue -> putInt(d.key, v.value)
                    is NovaSettingValue.BooleanValue -> putBoolean(d.key, v.value)
                    // A value missing from the state removes the stored key, so its next read
                    // falls back to the default.
                    null -> remove(d.key)
                }
                // Marks the setup Custom and records that a custom stream exists. customExists
                // then lets DeviceTierInputs.tiers build a Custom plan.
                putString("nova_picture_tier", "custom").putBoolean("nova_custom_stream_exists", true)
            }.commit()
        }
        updates.tryEmit(Unit)
        return ValueEditSave(NovaTierSaveResult.SAVED)
    }

    override suspend fun reset(definition: NovaSettingDefinition) = withContext(Dispatchers.IO) {
        // Resetting automatic bitrate also removes its mirror key, so customAutomatic falls back
        // to true.
        prefs.edit().remove(definition.key).apply { if (definition.key == "nova_bitrate_auto") remove("nova_custom_bitrate_auto") }.commit()
        Unit
    }

    override suspend fun deviceTierInputs(): DeviceTierInputs {
        val display = context.getSystemService(android.hardware.display.DisplayManager::class.java)!!.getDisplay(android.view.Display.DEFAULT_DISPLAY)
        val sizes = NovaTierControls.nativeSizes(display, context.packageManager)
        // Multiplies as Long so that comparing areas cannot overflow.
        val biggest = sizes.maxByOrNull { it.width.toLong() * it.height }
        val m = display.mode
        // Without native sizes, it uses the current mode with the longer side as the width, so a
        // portrait 1080x1920 mode gives 1920x1080. The maximum fps is rounded to the nearest whole
        // number.
        return DeviceTierInputs(biggest?.width ?: maxOf(m.physicalWidth, m.physicalHeight), biggest?.height ?: minOf(m.physicalWidth, m.physicalHeight),
            Math.round(NovaDisplayFpsCapability.maxSupportedFps(display)))
    }

    fun customExists() = prefs.getBoolean("nova_custom_stream_exists", false)
    fun selectedTier() = NovaStreamSettings.selected(prefs.all)
    fun customAutomatic() = NovaStreamSettings.customAutomatic(prefs.all)
}

/**
 * The Compose settings screen's state: the catalogue, the values, search and the selected category;
 * edits go through one queue (see setValueBody) so they are applied in the order they were made.
 */
class NovaSettingsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Typed as the interface, but loadStoreState and persistStreamEdit cast it to the
     * SharedPreferences store.
     */
    internal val store: NovaSettingsStore = NovaSharedPreferencesSettingsStore(application)
    private var catalogue: NovaSettingsDefinitionSet = NovaTierControls.load(application)
    /**
     * catalogue holds the loaded settings. definitions is the catalogue rebuilt with the tier
     * options in loadStoreState, and it is what the screen shows.
     */
    private var definitions = catalogue
    private val mutableUiState = MutableStateFlow(NovaSettingsUiState())
    val uiState: StateFlow<NovaSettingsUiState> get() = mutableUiState

    /**
     * Held while the store state loads in init, so the load is not interleaved with other holders
     * of the lock.
     */
    internal val stateMutex = Mutex()
    internal val mutableTiers = MutableStateFlow<NovaStreamTiers?>(null)
    internal var values: Map<String, NovaSettingValue> = emptyMap()
    private var resettable: Set<String> = emptySet()
    private var selectedCategory: String? = catalogue.categories.firstOrNull()?.key
    private var query = ""
    /**
     * One counter numbers both value edits and tier changes, so revisions follow call order across
     * the two.
     */
    internal var tierRevision = 0L
    internal var tierIntent: TierIntent? = null
    internal var tierResult: NovaTierSaveResult? = null
    internal var tierPending = false
    internal var fineEpoch = 0L
    /**
     * Pending stream edits, keyed by revision in the order they were queued.
     */
    internal val fineIntents = LinkedHashMap<Long, FineIntent>()
    internal val failedFineEdits = LinkedHashMap<String, FailedFineEdit>()
    internal val streamCompletions = LinkedHashMap<Long, CompletableDeferred<Unit>>()

    internal data class TierIntent(val revision: Long, val owner: NovaSettingsTierOwner, val tier: NovaTier)
    internal data class FineIntent(val revision: Long, val definition: NovaSettingDefinition, val epoch: Long)
    internal data class FailedFineEdit(val intent: FineIntent, val result: NovaTierSaveResult)

    init {
        viewModelScope.launch {
            // Unlocked in finally so a failing load cannot leave the mutex held. emit runs after
            // the unlock.
            stateMutex.lock()
            try { loadStoreState() } finally { stateMutex.unlock() }
            emit()
        }
    }

    /**
     * Reads the catalogue (with the custom size and frame rate as now stored), the values and the device's tiers, and
     * rebuilds the definitions with the tier options.
     */
    internal suspend fun loadStoreState() {
        val store = store as NovaSharedPreferencesSettingsStore
        catalogue = NovaTierControls.load(getApplication())
        // Values are read first because the Custom plan is built from the stored resolution, fps,
        // bitrate and codec.
        values = store.snapshot(catalogue).values
        val tiers = store.deviceTierInputs().tiers(values, store.customExists())
        mutableTiers.value = tiers
        // The rebuilt definitions depend on the tiers and the selected tier, so they can only be
        // built after both are known.
        definitions = NovaTierControls.definitions(catalogue, tiers, store.selectedTier())
        // Adds the values of the tier definitions, then sets the preset to the selected tier's
        // name. With nothing stored, that name is "recommended".
        values = values + store.snapshot(definitions).values + ("nova_stream_preset" to NovaSettingValue.StringValue(store.selectedTier().name.lowercase()))
        resettable = store.resettableKeys(definitions)
    }

    internal fun emit() {
        val q = query.trim()
        // A non-blank trimmed query searches titles and summaries in every category, ignoring
        // case. A query of "  bit " matches "Automatic bitrate". A blank query shows the selected
        // category only.
        val visible = if (q.isNotEmpty()) definitions.settings.filter { it.title.contains(q, true) || it.summary.contains(q, true) }
            else definitions.settings.filter { it.categoryKey == selectedCategory }
        // Only the preset appears as a quick setting. The untrimmed query is passed back so the
        // search field keeps what was typed.
        mutableUiState.value = NovaSettingsUiState(definitions.categories, visible, definitions.settings.filter { it.key == "nova_stream_preset" },
            values, resettable, selectedCategory, q.isNotEmpty(), false, mutableTiers.value, tierResult, tierPending, query)
    }

    fun selectCategory(key: String) {
        com.calmerix.nova.ShowThemePickerFunction(1, this, NovaSettingsViewModel::class.java, "selectCategory", "selectCategory(Ljava/lang/String;)V", 0, 0, 15).invoke(key)
    }

    fun setQuery(text: String) {
        com.calmerix.nova.ShowThemePickerFunction(1, this, NovaSettingsViewModel::class.java, "setQuery", "setQuery(Ljava/lang/String;)V", 0, 0, 14).invoke(text)
    }

    fun definition(key: String): NovaSettingDefinition? = definitions.find(key)

    /** Queues an edit; stream values go as fine edits of the current tier owner, the preset as a tier change. */
    fun setValue(definition: NovaSettingDefinition, value: NovaSettingValue): CompletableDeferred<Unit> {
        if (definition.key == "nova_stream_preset") {
            // A value naming a tier, such as "max", becomes a tier change. Any other string falls
            // through and is queued as a plain edit.
            val tier = NovaTier.entries.firstOrNull { it.name.lowercase() == (value as? NovaSettingValue.StringValue)?.value }
            if (tier != null) return selectTier(tier)
        }
        val revision = ++tierRevision
        val completion = CompletableDeferred<Unit>()
        // The owner is captured when the edit is made, so a later profile switch does not redirect
        // it.
        val owner = store.tierOwner()
        // Only stream keys are tracked as fine edits. They record the current fineEpoch, register
        // their completion and mark a tier change as pending.
        val fine = if (definition.key in NovaSettingsMigration.STREAM_KEYS) FineIntent(revision, definition, fineEpoch).also {
            fineIntents[revision] = it
            streamCompletions[revision] = completion
            tierPending = true
        } else null
        viewModelScope.launch { setValueBody(revision, completion, {}, null, fine, owner, definition, value) }
        return completion
    }

    fun selectTier(tier: NovaTier): CompletableDeferred<Unit> {
        val revision = ++tierRevision
        val completion = CompletableDeferred<Unit>()
        // Only the latest tier change is kept in tierIntent, which overwrites an earlier one.
        val intent = TierIntent(revision, store.tierOwner(), tier).also { tierIntent = it }
        val definition = definitions.require("nova_stream_preset")
        viewModelScope.launch { setValueBody(revision, completion, {}, intent, null, intent.owner, definition, NovaSettingValue.StringValue(tier.name.lowercase())) }
        return completion
    }

    /** Resets [definition] to its default; the preset's reset chooses the recommended tier (ShowThemePickerFunction case 16). */
    fun reset(definition: NovaSettingDefinition) {
        com.calmerix.nova.ShowThemePickerFunction(1, this, NovaSettingsViewModel::class.java, "reset",
            "reset(Lcom/calmerix/nova/preferences/NovaSettingDefinition;)V", 0, 0, 16).invoke(definition)
    }

    internal suspend fun saveTier(intent: TierIntent) {
        // Passes the current tiers with the screen state, because saveTier takes its plan from
        // them.
        tierResult = store.saveTier(intent.tier, mutableUiState.value.copy(tiers = mutableTiers.value)).result
        tierIntent = null
    }

    /**
     * The result of the most recently added failed fine edit, or null when there is none.
     */
    internal fun fineFailureResult(): NovaTierSaveResult? = failedFineEdits.values.lastOrNull()?.result

    /**
     * While automatic bitrate holds, a new resolution or frame rate takes its default bitrate; a bitrate set by hand
     * turns automatic bitrate off (as the legacy list does).
     */
    internal suspend fun persistStreamEdit(definition: NovaSettingDefinition, value: NovaSettingValue, tierOwner: Any?): NovaTierSaveResult {
        // The in-memory values change first, and the save below writes from them.
        values = values + (definition.key to value)
        if ((definition.key == "list_resolution" || definition.key == "list_fps") && (store as NovaSharedPreferencesSettingsStore).customAutomatic()) {
            val text = { key: String -> (values[key] as? NovaSettingValue.StringValue)?.value }
            // For example, setting list_fps to "120" at "2560x1440" stores the default bitrate for
            // those two values. A missing value is read as "1920x1080" or "60".
            values = values + ("seekbar_bitrate_kbps" to NovaSettingValue.IntValue(PreferenceConfiguration.getDefaultBitrate(text("list_resolution") ?: "1920x1080", text("list_fps") ?: "60")))
        }
        // Goes through store.set, so both automatic-bitrate keys are switched off.
        if (definition.key == "seekbar_bitrate_kbps") definitions.find("nova_bitrate_auto")?.let { store.set(it, NovaSettingValue.BooleanValue(false)) }
        val edits = NovaSettingsMigration.STREAM_KEYS.mapNotNull { catalogue.find(it) }
        // Writes every stream key found in the catalogue, not just the edited one. Writing them
        // through saveStreamEdits also marks the setup Custom.
        return store.saveStreamEdits(edits, emptySet(), mutableUiState.value.copy(values = values)).result
    }

    /**
     * A legacy preset key written as a value also writes its resolution, bitrate and codec; a bitrate typed in Mbps
     * (edit_diy_bitrate) is a bitrate set by hand, in kbps, and text that is no number changes nothing.
     */
    internal suspend fun applyPresetIfNeeded(definition: NovaSettingDefinition, value: NovaSettingValue) {
        // "12.5" becomes 12500 kbps. The product is truncated, so "12.3456" gives 12345. Text that
        // is not a number skips this edit.
        if (definition.key == "edit_diy_bitrate") (value as? NovaSettingValue.StringValue)?.value?.toFloatOrNull()?.let { mbps ->
            catalogue.find("seekbar_bitrate_kbps")?.let { persistStreamEdit(it, NovaSettingValue.IntValue((mbps * 1000).toInt()), null) } }
        if (definition.key != "nova_stream_preset") return
        // An unknown preset key, or a value that is not a string, ends here with nothing written.
        val preset = NovaTierControls.fromKey((value as? NovaSettingValue.StringValue)?.value ?: return) ?: return
        // These go through store.set rather than saveStreamEdits, so nova_picture_tier is not
        // changed here.
        catalogue.find("list_resolution")?.let { store.set(it, NovaSettingValue.StringValue(preset.resolution)) }
        catalogue.find("seekbar_bitrate_kbps")?.let { store.set(it, NovaSettingValue.IntValue(preset.bitrateKbps)) }
        catalogue.find("video_format")?.let { store.set(it, NovaSettingValue.StringValue(preset.codec)) }
    }

    // ---- What the first commit's ShowThemePickerFunction (cases 14-16) reads and calls ----
    var searchQuery: String
        get() = query
        set(value) { query = value }

    /**
     * Setting this only stores the key. Nothing here calls emit.
     */
    var selectedCategoryKey: String?
        get() = selectedCategory
        set(value) { selectedCategory = value }

    /** [setValue], then [onDone] once the edit is done. */
    fun setValue(definition: NovaSettingDefinition, value: NovaSettingValue, onDone: Function0<*>): CompletableDeferred<Unit> =
        setValue(definition, value).also { it.invokeOnCompletion { onDone() } }
}
