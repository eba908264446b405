/*
 * Routes many one-argument callbacks through one function type. The constructor stores an integer
 * selector and one captured value, and invoke switches on that selector. Each branch casts the
 * captured value and the argument to the types it expects, then returns its own result: Unit,
 * null, a string, a boolean or a copied state. A selector paired with the wrong captured object or
 * argument fails with ClassCastException at the cast. Branch 4 hands off to recordObservedRead,
 * which changes the observer's maps while holding the observer's lock.
 */
package com.calmerix.nova.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`
import androidx.cardview.widget.r8.`CardView$1`
import androidx.collection.MutableObjectIntMap
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.r8.Animation
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.r8.`Recomposer$$ExternalSyntheticLambda3`
import androidx.compose.runtime.r8._state
import androidx.compose.runtime.r8.closeCause
import androidx.compose.runtime.r8.runnerJob
import androidx.compose.runtime.r8.stateLock
import androidx.compose.runtime.r8.workContinuation
import androidx.compose.runtime.saveable.r8.SaveableStateHolderImpl
import androidx.compose.runtime.saveable.r8.parentSaveableStateRegistry
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.runtime.snapshots.r8.`recordReadIn_h_f27i8$runtime`
import androidx.compose.runtime.snapshots.r8.currentMap
import androidx.compose.runtime.snapshots.r8.observedScopeMapsLock
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.r8.resolve
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.MutablePreferences
import androidx.preference.EditTextPreference
import com.google.gson.stream.r8.`JsonReader$1`
import com.calmerix.nova.EditProfileActivity
import com.calmerix.nova.GameLambda
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.video.sourcetime.SourceTimeScheduler
import com.calmerix.nova.launcherexport.NovaLauncherEsDe
import com.calmerix.nova.launcherexport.NovaLauncherExportProgress
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.launcherexport.NovaLauncherExportViewModel
import com.calmerix.nova.launcherexport.NovaLauncherExporter
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.MIGRATED_KEY
import com.calmerix.nova.preferences.NovaMenuOpacityPreviewOwner
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsMigrationInputs
import com.calmerix.nova.preferences.NovaSettingsDefinitionSet
import com.calmerix.nova.preferences.NovaUpdateRelease
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.preferences.readSettingValue
import com.calmerix.nova.preferences.removeSettingValue
import com.calmerix.nova.preferences.writeSettingValue
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Shared function object for many one-argument callbacks: [classId] selects the callback and
 * [captured] holds the value it closes over.
 */
class NovaEasterEggsLambda(val classId: Int, val captured: Any?) : (Any?) -> Any? {

    // The second argument only tells this overload apart; it is not used.
    constructor(command: EditCommand, unused: `CardView$1`?) : this(6, command)

    /**
     * Records that the current scope read value, holding observedScopeMapsLock for the whole
     * update. Both currentMap and its currentScope must be set when this is called, or the !!
     * throws NullPointerException. It returns Unit so it can serve as the branch result.
     */
    private fun recordObservedRead(value: Any?): Any {
        val observer = captured as SnapshotStateObserver
        synchronized(observer.observedScopeMapsLock) {
            val currentMap = observer.currentMap!!
            val currentScope = currentMap.currentScope!!
            val currentToken = currentMap.currentToken
            var currentScopeReads = currentMap.currentScopeReads
            // The per-scope read map is created on the first read in a scope and registered in
            // scopeToValues, so later reads in the same scope reuse it.
            if (currentScopeReads == null) {
                currentScopeReads = MutableObjectIntMap()
                currentMap.currentScopeReads = currentScopeReads
                currentMap.scopeToValues.set(currentScope, currentScopeReads)
            }
            currentMap.recordRead(value, currentToken, currentScope, currentScopeReads)
        }
        return Unit
    }

    /**
     * No branch checks its casts before making them; the selector chosen at construction decides
     * which casts run.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (classId) {
        0 -> {
            val onCode = captured as (NovaEasterEggs.Code) -> Any?
            val fields = value as Map<*, *>
            // Case 0 trims the form's code field and upper-cases it with Locale.ROOT, so " abc "
            // becomes "ABC", which must equal an entry name exactly; a blank or missing field
            // becomes null.
            val entered = (fields["code"] as String?)
                ?.trim()
                ?.uppercase(Locale.ROOT)
                ?.takeIf { it.isNotEmpty() }
            // A name that matches no entry is ignored without error, and the branch returns null
            // either way.
            val code = entered?.let { name -> NovaEasterEggs.Code.entries.firstOrNull { it.name == name } }
            if (code != null) {
                onCode(code)
            }
            null
        }
        1 -> {
            val recomposer = captured as Recomposer
            val cause = value as Throwable?
            val cancellation = CancellationException("Recomposer effect job completed")
            cancellation.initCause(cause)
            synchronized(recomposer.stateLock) {
                val runnerJob = recomposer.runnerJob
                // With a runner job, the state moves to ShuttingDown, the job is cancelled and the
                // work continuation is cleared, and a completion handler is registered on the job.
                // Without one, the recomposer goes straight to ShutDown and keeps the cancellation
                // as closeCause.
                if (runnerJob != null) {
                    recomposer._state.value = Recomposer.State.ShuttingDown
                    runnerJob.cancel(cancellation)
                    recomposer.workContinuation = null
                    runnerJob.invokeOnCompletion(`Recomposer$$ExternalSyntheticLambda3`(recomposer, 27, cause))
                } else {
                    recomposer.closeCause = cancellation
                    recomposer._state.value = Recomposer.State.ShutDown
                }
            }
            Unit
        }
        2 -> {
            // Case 2 adds every read value to the captured set; a StateObjectImpl value also gets
            // recordReadIn with 4 before it is added.
            val set = captured as MutableScatterSet<Any?>
            if (value is StateObjectImpl) {
                value.`recordReadIn_h_f27i8$runtime`(4)
            }
            set.add(value)
            Unit
        }
        // Case 3 treats every value as saveable when there is no parent registry; a null value
        // throws at the !!.
        3 -> (captured as SaveableStateHolderImpl).parentSaveableStateRegistry?.canBeSaved(value!!) ?: true
        4 -> recordObservedRead(value)
        5 -> {
            // Case 5 resolves the same request with its font family set to null, keeping weight,
            // style, synthesis and cache key, and returns the resolved value.
            val resolver = captured as FontFamilyResolverImpl
            val request = value as TypefaceRequest
            resolver.resolve(
                TypefaceRequest(
                    null,
                    request.fontWeight,
                    request.fontStyle,
                    request.fontSynthesis,
                    request.resourceLoaderCacheKey
                )
            ).value
        }
        6 -> {
            val current = captured as EditCommand
            val command = value as EditCommand
            // Case 6 builds one line of an edit-command log. The command identical by reference to
            // the captured one is prefixed " > " and every other command three spaces, so the
            // lines stay aligned.
            val marker = if (current === command) " > " else "   "
            val description = when (command) {
                is CommitTextCommand -> {
                    // Commit and composing commands show only the length of their text, never its
                    // content.
                    val builder = StringBuilder("CommitTextCommand(text.length=")
                    builder.append(command.annotatedString.text.length)
                    builder.append(", newCursorPosition=")
                    Animation.m(builder, command.newCursorPosition, ')')
                }
                is SetComposingTextCommand -> {
                    val builder = StringBuilder("SetComposingTextCommand(text.length=")
                    builder.append(command.annotatedString.text.length)
                    builder.append(", newCursorPosition=")
                    Animation.m(builder, command.newCursorPosition, ')')
                }
                is SetComposingRegionCommand -> command.toString()
                is DeleteSurroundingTextCommand -> command.toString()
                is DeleteSurroundingTextInCodePointsCommand -> command.toString()
                is SetSelectionCommand -> command.toString()
                is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                is DeleteAllCommand -> "DeleteAllCommand()"
                else -> {
                    // A command of any other type falls back to its class's simple name, or to a
                    // fixed placeholder when the class is anonymous and simpleName is null.
                    val simpleName = command::class.simpleName
                    "Unknown EditCommand: " + (simpleName ?: "{anonymous EditCommand}")
                }
            }
            marker + description
        }
        7 -> {
            val activity = captured as EditProfileActivity
            val fields = value as Map<*, *>
            // Case 7 checks a name edit. A missing or blank name returns the error string and
            // leaves the draft unchanged. Otherwise the trimmed name is stored, the title is
            // refreshed and the branch returns null.
            val name = ((fields["name"] as String?) ?: "").trim()
            if (name.isEmpty()) {
                activity.getString(R.string.profile_manager_name_cannot_be_blank)
            } else {
                activity.draft.name = name
                activity.updateTitle()
                null
            }
        }
        // optJSONObject returns null for an out-of-range index or a non-object element instead of
        // throwing.
        8 -> (captured as JSONArray).optJSONObject(value as Int)
        9 -> {
            val context = captured as ControllerHandler.GenericControllerContext
            // Case 9 toggles only when the wanted state differs, so repeated calls with the same
            // boolean leave mouse emulation unchanged.
            if ((value as Boolean) != context.mouseEmulationActive) {
                context.toggleMouseEmulation()
            }
            Unit
        }
        10 -> {
            val fence = captured as SourceTimeScheduler.Fence
            val entry = value as SourceTimeScheduler.Entry
            // Case 10 is true for entries whose fence is not equal to the captured fence.
            entry.fence != fence
        }
        11 -> {
            val model = captured as NovaLauncherExportViewModel
            val progress = value as NovaLauncherExportProgress
            // Case 11 copies the progress counts only into a Running state and returns any other
            // state unchanged. update reruns the lambda if the state changes between its read and
            // its write.
            model._state.update { state ->
                (state as? NovaLauncherExportUiState.Running)
                    ?.copy(completed = progress.completed, total = progress.total)
                    ?: state
            }
            Unit
        }
        12 -> {
            val exporter = captured as NovaLauncherExporter
            val xml = value as String
            val packageName = exporter.packageName
            `JsonReader$1`.requirePackage(packageName)
            // The installed package comes first, then every other known package once.
            val packages = (listOf(packageName) + NovaLauncherTarget.KNOWN_PACKAGES).distinct()
            // The emulator element is built as text, with one entry per package pointing at that
            // package's ShortcutTrampoline activity.
            val builder = StringBuilder("<emulator name=\"NOVA\">\n        <!-- Nova game streaming client, the installed package first -->\n        <rule type=\"androidpackage\">\n")
            for (pkg in packages) {
                builder.append("            <entry>")
                // requirePackage runs on each package before that package is written.
                `JsonReader$1`.requirePackage(pkg)
                builder.append(pkg + "/com.calmerix.nova.ShortcutTrampoline")
                builder.append("</entry>\n")
            }
            // The finished element is merged into the given XML under ruleList, and the merged
            // text is this branch's result.
            NovaLauncherEsDe.merge(
                xml,
                "ruleList",
                "emulator",
                builder.append("        </rule>\n    </emulator>").toString(),
                GameLambda(19)
            )
        }
        13 -> {
            val dispatcher = captured as NovaSettingsMigrationInputs
            val preferences = value as MutablePreferences
            // Case 13 copies every defined setting from the SharedPreferences in readyAsyncCalls
            // into the DataStore preferences being edited. A setting with no stored value is
            // removed, so the target matches the source. MIGRATED_KEY is set only after the loop,
            // in the same edit.
            val settings = (dispatcher.runningAsyncCalls as NovaSettingsDefinitionSet).settings
            for (definition in settings) {
                val settingValue = readSettingValue(dispatcher.readyAsyncCalls as SharedPreferences, definition)
                if (settingValue == null) {
                    removeSettingValue(preferences, definition)
                    continue
                }
                writeSettingValue(preferences, definition, settingValue)
            }
            preferences[MIGRATED_KEY] = true
            Unit
        }
        14 -> {
            // Case 14 removes the captured setting from the preferences being edited.
            removeSettingValue(value as MutablePreferences, captured as NovaSettingDefinition)
            Unit
        }
        // Case 15 ignores its argument and returns a new object built from the captured preview
        // owner.
        15 -> `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(10, captured as NovaMenuOpacityPreviewOwner)
        16 -> {
            val activity = captured as Activity
            val file = value as File
            // Case 16 exposes the file through the app's FileProvider authority and grants read
            // access on the content URI. getUriForFile throws IllegalArgumentException when the
            // file is not under a path configured for that provider.
            val uri = FileProvider.getUriForFile(activity, "com.calmerix.nova.pre.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            Unit
        }
        17 -> {
            val preference = captured as EditTextPreference
            val text = value as String
            // The text is stored only if the preference's change listener accepts it.
            if (preference.callChangeListener(text)) {
                preference.text = text
            }
            Unit
        }
        18 -> {
            (captured as StreamSettings).startNovaUpdateInstall(value as NovaUpdateRelease)
            Unit
        }
        19 -> {
            val state = captured as NovaArtworkStudioState
            val scope = value as ReusableGraphicsLayerScope
            // Case 19 applies the logo scale to both axes. For horizontal movement, logoX 1.0
            // gives (1.0 − 0.5) × 80 = 40 and 0.0 gives −40; the vertical range is half of that,
            // ±20.
            scope.scaleX = state.logoScale
            scope.scaleY = state.logoScale
            // Logo position is normalized around 0.5; shift it into a small offset range.
            scope.translationX = (state.logoX - 0.5f) * 80.0f
            scope.translationY = (state.logoY - 0.5f) * 40.0f
            Unit
        }
        20 -> {
            val tracker = captured as CameraWindowTracker
            // Only the first user starts tracking the view.
            if (tracker.users++ == 0) {
                val view = tracker.source.get()
                // If source yields no view, the listener and observe are skipped, but update still
                // runs.
                if (view != null) {
                    view.addOnAttachStateChangeListener(tracker.attachListener)
                    if (view.isAttachedToWindow) {
                        tracker.observe()
                    }
                }
                tracker.update()
            }
            // The object built from the tracker is returned on every call, not only the first.
            `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(11, tracker)
        }
        21 -> {
            val runtime = captured as NovaCommandCenterRuntime
            val edit = value as Function1<*, *>
            // Case 21 does not apply the edit inside the callback; it launches an I/O task named
            // NovaLiveTuningSave to do so.
            runtime.launchIo("NovaLiveTuningSave", NovaPlaySetupDeviceEditsChange(edit, null, 2))
            Unit
        }
        22 -> {
            val limit = captured as NovaDecodeLimit
            val choice = value as NovaDisplayResolutionChoice
            val size = NovaHaptics.resolutionSize(choice.targetMode)
            // Case 22 is true only when the choice maps to a size and decodes returns false for
            // that size. A choice with no size, or decodes returning true or null, gives false.
            if (size != null) limit.decodes(size.first, size.second) == false else false
        }
        23 -> {
            (value as FocusProperties).down = captured as FocusRequester
            Unit
        }
        // Cases 24 and 25 return a copy with only the sort mode or only the layout mode replaced.
        24 -> (value as NovaLibraryOptionsState).copy(sortMode = captured as NovaLibrarySortMode)
        25 -> (value as NovaLibraryOptionsState).copy(layoutMode = captured as NovaLibraryLayoutMode)
        26 -> {
            (captured as NovaLibraryEnd).status = value as NovaLibraryEndStatus
            Unit
        }
        // Case 27 looks up the string resource with the given id.
        27 -> (captured as Context).getString(value as Int)
        28 -> {
            (value as SemanticsConfiguration).contentDescription = (captured as PolarisGame).name
            Unit
        }
        else -> {
            val widths = captured as NovaTopBarWidths
            val fit = value as NovaTopBarFit
            val continueCard = widths.continueCard
            // The default branch handles every selector outside 0 to 28. It zeroes the continue
            // text width when there is no continue card or the card does not keep its text; for
            // example, a fit with width 120 becomes 0.
            if (continueCard == null || !continueCard.keepsText) fit.copy(continueTextWidth = 0) else fit
        }
    }
}
