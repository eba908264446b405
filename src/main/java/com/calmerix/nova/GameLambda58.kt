/*
 * Implements many small one-argument callbacks in one class. Each instance holds two captured
 * values and an integer id, and the id picks which body runs when the callback is invoked with its
 * single argument. The bodies cover library grid setup and game list refresh, settings edits and
 * focus handling, host console links and pairing form checks, Pegasus metadata merging for
 * launcher export, strict validation of Doctor AI replies, controller and vibration debugging, and
 * HDR output messages. Every body casts both captures and the argument to the types its id
 * expects, so the id and the capture order chosen at construction must agree. A body returns
 * either Unit or a value the caller consumes, such as a message string, a view or a response
 * object.
 */
package com.calmerix.nova

import android.content.Context
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.net.Uri
import android.view.KeyEvent
import android.widget.ImageView
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import com.calmerix.nova.ui.Latch
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.composableLambdaInstance
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.viewModelScope
import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.api.DoctorAiResponse
import com.calmerix.nova.api.DoctorAiText
import com.calmerix.nova.api.DoctorAiWire
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.binding.input.NativeControllerLibraryInput
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.binding.video.PyroWave
import com.calmerix.nova.hosts.NovaHostCapabilitySnapshot
import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.launcherexport.NovaLauncherEntry
import com.calmerix.nova.launcherexport.NovaLauncherEsDe
import com.calmerix.nova.launcherexport.NovaLauncherExporter
import com.calmerix.nova.launcherexport.NovaLauncherPegasus
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.nvstream.http.PairingManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaHoldToReset
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaTierRuntimeListener
import com.calmerix.nova.preferences.writeSettingValue
import com.calmerix.nova.runtime.PresentationReportCadence
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.NovaSettingsViewModel
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.NovaArtworkStudioAction
import com.calmerix.nova.ui.NovaArtworkStudioState
import com.calmerix.nova.ui.NovaGameDetailActivity
import com.calmerix.nova.ui.NovaGameDetailDestination
import com.calmerix.nova.ui.NovaHostConsoleLink
import com.calmerix.nova.ui.NovaLibraryActivity
import com.calmerix.nova.ui.NovaLibraryCinematicBackdropTarget
import com.calmerix.nova.ui.NovaLibraryLayoutMode
import com.calmerix.nova.ui.NovaPlaySetupDeviceEdits
import com.calmerix.nova.ui.NovaQuickMenuLambda83
import com.calmerix.nova.ui.stateRes
import com.calmerix.nova.ui.NovaSpaceUiState
import com.calmerix.nova.ui.NovaLibraryActivityLambda90
import com.calmerix.nova.ui.NovaLibraryHeroLambda3
import com.calmerix.nova.ui.destination
import com.calmerix.nova.ui.isLaunchModeAvailable
import com.calmerix.nova.ui.compose.NovaComposeThemeOnDispose
import com.calmerix.nova.ui.panel.of
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.util.Locale
import kotlinx.coroutines.launch
import okhttp3.Response
import okio.PriorityQueue
import org.json.JSONObject
import com.calmerix.nova.binding.video.PyroWaveDecoderRenderer
import com.calmerix.nova.utils.ServerHelperDoNetworkTest2

/** Shared lambda body holder; [classId] selects which body [invoke] runs. */
class GameLambda58(firstCapture: Any?, classId: Int, secondCapture: Any?) : Function1<Any?, Any?> {
    /**
     * Picks the body that invoke runs. Ids 0 through 28 have their own branches, and any other
     * value falls through to the cover-loading branch.
     */
    @JvmField
    val classId: Int = classId

    /**
     * The first captured value, whose type depends on classId. A capture that does not match the
     * id is not caught at construction; it only fails with ClassCastException when invoke runs.
     */
    @JvmField
    val firstCapture: Any? = firstCapture

    /**
     * The second captured value, typed per classId like firstCapture. Ids 16 and 26 accept null
     * here through nullable casts.
     */
    @JvmField
    val secondCapture: Any? = secondCapture

    /**
     * Builds the id 3 callback with report as the first capture and snapshot as the second, which
     * is the order the id 3 body casts them in; the game argument is not kept.
     */
    constructor(
        game: Game,
        report: Game.ClientPresentationReport,
        snapshot: Game.ClientSettingsSnapshot,
    ) : this(report, 3, snapshot)

    /**
     * Casts firstCapture, secondCapture and obj for the selected id, then runs that body. The
     * result is Unit for side-effect bodies, or the computed value for ids 3, 4, 5, 6, 7, 10, 11,
     * 22, 25 and 0.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        return when (classId) {
            // Passes the target's presentation key together with the loaded bitmap, so the
            // receiver can tell which backdrop the bitmap belongs to.
            28 -> {
                (firstCapture as Function2<Any?, Any?, Any?>).invoke((secondCapture as NovaLibraryCinematicBackdropTarget).presentationKey, obj as Bitmap)
                Unit
            }
            27 -> {
                val novaLibraryActivity = firstCapture as NovaLibraryActivity
                val novaLibraryLayoutMode = secondCapture as NovaLibraryLayoutMode
                val lazyVerticalGrid = obj as LazyGridScope
                val novaLibraryHeroLambda3 = NovaLibraryHeroLambda3(4)
                val novaLibraryActivityLambda90 = NovaLibraryActivityLambda90(novaLibraryActivity, novaLibraryLayoutMode)
                // Adds 12 grid items. Their content type comes from NovaLibraryHeroLambda3(4), and
                // each cell is rendered by a composable that wraps a lambda capturing the activity
                // and the layout mode.
                lazyVerticalGrid.items(
                    12,
                    contentType = novaLibraryHeroLambda3,
                    itemContent = composableLambdaInstance(68534838, true, novaLibraryActivityLambda90)
                        as @Composable LazyGridItemScope.(Int) -> Unit,
                )
                Unit
            }
            26 -> {
                val novaLibraryActivity2 = firstCapture as NovaLibraryActivity
                val polarisClientSettings = secondCapture as PolarisClientSettings?
                val list = obj as List<PolarisGame>
                // Skip the update when only read stamps differ from what is already shown.
                val list2 = if (NovaSpaceUiState.withoutReadStamps(list) == NovaSpaceUiState.withoutReadStamps(novaLibraryActivity2.allGames)) null else list
                // A null list2 means the incoming list matches the shown one once read stamps are
                // stripped, so allGames keeps its current instance and no update is triggered.
                if (list2 != null) {
                    novaLibraryActivity2.allGames = list2
                }
                // Any successful delivery clears a previous load error, even when the game list
                // itself was left unchanged. The null check avoids writing a value that is already
                // null.
                if (novaLibraryActivity2.loadErrorMessage != null) {
                    novaLibraryActivity2.loadErrorMessage = null
                }
                // A null settings capture keeps the client settings already in place rather than
                // clearing them.
                if (polarisClientSettings != null) {
                    novaLibraryActivity2.clientSettings = polarisClientSettings
                }
                Unit
            }
            25 -> {
                // Builds one line of host-reason text. The pair holds a feature and a string
                // resource id, and the feature's state in the snapshot's evidence selects a second
                // resource for the state label. Both strings are formatted into
                // nova_host_reason_input_line, and the result is returned.
                val pcView = firstCapture as PcView
                val novaHostCapabilitySnapshot = secondCapture as NovaHostCapabilitySnapshot
                val pair = obj as Pair<*, *>
                val novaHostFeature = pair.first as NovaHostFeature
                val string = pcView.getString((pair.second as Number).toInt())
                val string2 = pcView.getString(novaHostFeature.stateRes(novaHostCapabilitySnapshot.evidence.state(novaHostFeature)))
                pcView.getString(R.string.nova_host_reason_input_line, string, string2)
            }
            24 -> {
                // Forwards the picked Uri together with the captured Context to a two-argument
                // handler.
                val function2 = firstCapture as Function2<Any?, Any?, Any?>
                val context = secondCapture as Context
                val uri = obj as Uri
                function2.invoke(context, uri)
                Unit
            }
            23 -> {
                // Mirrors isFocused into the state before calling the listener, so the listener
                // already sees the updated state when it reads it.
                val function1 = firstCapture as Function1<Any?, Any?>
                val mutableState = secondCapture as MutableState<Boolean>
                val focusState = obj as FocusState
                val z = focusState.isFocused
                mutableState.value = z
                function1.invoke(z)
                Unit
            }
            22 -> {
                // Acts as a view factory. It creates an ImageView aligned with FIT_START, sets its
                // content description (possibly null), and hands it to the callback for further
                // setup before returning it.
                val str = firstCapture as String?
                val function12 = secondCapture as Function1<Any?, Any?>
                val context2 = obj as Context
                val imageView = ImageView(context2)
                imageView.scaleType = ImageView.ScaleType.FIT_START
                imageView.contentDescription = str
                function12.invoke(imageView)
                imageView
            }
            21 -> {
                (firstCapture as NovaPlaySetupDeviceEdits).change(secondCapture as NovaSettingDefinition, NovaSettingValue.IntValue(obj as Int))
                Unit
            }
            20 -> {
                val novaGameDetailActivity = firstCapture as NovaGameDetailActivity
                val artworkState = secondCapture as MutableState<NovaArtworkStudioState>
                val novaGameDetailDestination = obj as NovaGameDetailDestination
                // Leaving for the artwork destination cancels any in-progress edit first, but only
                // when no artwork work is running; a running job keeps its state.
                if (novaGameDetailDestination == NovaGameDetailDestination.ARTWORK && !artworkState.value.working) {
                    artworkState.value = artworkState.value.reduce(NovaArtworkStudioAction.EditingCancelled)
                }
                // PLAY_SETUP is never stored as the destination. It opens play setup and passes
                // the play setup button focus, while every other destination simply replaces the
                // current one.
                if (novaGameDetailDestination == NovaGameDetailDestination.PLAY_SETUP) {
                    novaGameDetailActivity.openPlaySetup(novaGameDetailActivity.playSetupButtonFocus)
                } else {
                    novaGameDetailActivity.destination = novaGameDetailDestination
                }
                Unit
            }
            19 -> {
                // Stores the toggled value, then hands it to the latch's toggle (the command
                // center's local-cursor switch).
                val latch = firstCapture as Latch
                val mutableState2 = secondCapture as MutableState<Boolean>
                val value = obj as Boolean
                mutableState2.value = value
                latch.onToggle(value)
                Unit
            }
            18 -> {
                // Passes the target ImageView and the artwork candidate to the captured loader in
                // that order.
                val function2Loads = firstCapture as Function2<Any?, Any?, Any?>
                val candidate = secondCapture as PolarisArtworkMatchCandidate
                val boxArt = obj as ImageView
                function2Loads.invoke(boxArt, candidate)
                Unit
            }
            17 -> {
                // Reads the settings UI state at click time, not at capture time, so the page
                // opens with whatever the state holds right then.
                val opener = firstCapture as NovaSettingsPageOpener
                val model = secondCapture as MutableState<*>
                val definition = obj as NovaSettingDefinition
                opener.open(definition, model.value as NovaSettingsUiState)
                Unit
            }
            16 -> {
                val definition2 = firstCapture as NovaSettingDefinition
                val currentValue = secondCapture as String?
                val semantics = obj as SemanticsConfiguration
                // Sets the accessibility label as "title, value". A null current value is rendered
                // by the string template as the text null.
                semantics.contentDescription = "${definition2.title}, $currentValue"
                Unit
            }
            15 -> {
                val novaSettingsViewModel = firstCapture as NovaSettingsViewModel
                val function14 = secondCapture as Function1<Any?, Any?>
                val definition3 = obj as NovaSettingDefinition
                // One key, nova_reset_stream_ui, is handled here by launching a coroutine in the
                // view model's scope. Every other definition goes to the captured callback.
                if (definition3.key == "nova_reset_stream_ui") {
                    novaSettingsViewModel.viewModelScope.launch(block = ServerHelperDoNetworkTest2(novaSettingsViewModel, null, 3))
                } else {
                    function14.invoke(definition3)
                }
                Unit
            }
            14 -> {
                val novaHoldToReset = firstCapture as NovaHoldToReset
                val mutableState3 = secondCapture as MutableState<Boolean>
                val it = obj as FocusState
                // hasFocus is also true when a child holds focus, so the hold-to-reset state
                // survives while focus moves within the element.
                val zHasFocus = it.hasFocus
                mutableState3.value = zHasFocus
                // When focus is lost, the pending hold job is cancelled and both job and fired are
                // reset, so the next hold starts from scratch instead of completing an old one.
                if (!zHasFocus) {
                    val job = novaHoldToReset.job
                    job?.cancel(null)
                    novaHoldToReset.job = null
                    novaHoldToReset.fired = false
                }
                Unit
            }
            13 -> {
                val definition5 = firstCapture as NovaSettingDefinition
                val value2 = secondCapture as NovaSettingValue
                val prefs2 = obj as MutablePreferences
                // Writes the value into the preferences being edited. It is presumably used as the
                // edit block of a DataStore update.
                writeSettingValue(prefs2, definition5, value2)
                Unit
            }
            12 -> {
                val definition4 = firstCapture as NovaSettingDefinition
                val value = secondCapture as NovaSettingValue.StringValue
                val prefs = obj as MutablePreferences
                // Same write as id 13, but the captured value is narrowed to a string value and
                // the cast fails for any other kind.
                writeSettingValue(prefs, definition4, value)
                Unit
            }
            11 -> {
                val displayManager = firstCapture as DisplayManager
                val state = secondCapture as MutableIntState
                // Registers a display listener that updates the captured int state. A null handler
                // means callbacks arrive on the calling thread's looper. The returned object is
                // built from the same manager and listener instance, which ties the registration
                // to whoever holds that return value.
                val novaTierRuntimeListener = NovaTierRuntimeListener(1, state)
                displayManager.registerDisplayListener(novaTierRuntimeListener, null)
                NovaComposeThemeOnDispose(displayManager, 10, novaTierRuntimeListener)
            }
            10 -> {
                val novaLauncherExporter = firstCapture as NovaLauncherExporter
                val games = secondCapture as List<NovaLauncherPegasus.Game>
                val str2 = obj as String?
                val hostUuid = novaLauncherExporter.hostUuid
                val packageName = novaLauncherExporter.packageName
                val header = NovaLauncherPegasus.HEADER
                val strNormalizeUuid = requireNotNull(NovaLauncherEntry.normalizeUuid(hostUuid)) { "host is not a UUID" }

                // Metadata block for every exported game, keyed by its normalized app UUID.
                val metadata = LinkedHashMap<String, List<String>>()
                // If two games share an app UUID, the later one overwrites the earlier one's
                // lines, while the key keeps its original insertion position in the LinkedHashMap.
                for (game in games) {
                    val appKey = requireNotNull(NovaLauncherEntry.normalizeUuid(game.appUuid))
                    val fileName = game.fileName
                    val appId = game.appId
                    val gameHost = requireNotNull(NovaLauncherEntry.normalizeUuid(game.hostUuid)) { "host is not a UUID" }
                    val gameApp = requireNotNull(NovaLauncherEntry.normalizeUuid(game.appUuid)) { "app is not a UUID" }
                    val builder = StringBuilder("launch: am start -n ")
                    NovaLauncherTarget.requirePackage(packageName)
                    builder.append("$packageName/com.calmerix.nova.ShortcutTrampoline")
                    builder.append(" -e UUID ")
                    builder.append(gameHost)
                    builder.append(" -e AppUUID ")
                    builder.append(gameApp)
                    // The AppId extra is added only for positive ids. With appId 0, the launch
                    // line ends after the AppUUID value.
                    if (appId > 0) {
                        builder.append(" -e AppId ")
                        builder.append(appId)
                    }
                    val launch = builder.toString()
                    var title = NovaLauncherEntry.singleLine(game.title)
                    // Falls back to the file name when the cleaned title is empty. For example, a
                    // blank title with file Foo.art yields the line "game: Foo".
                    if (title.isEmpty()) {
                        title = fileName.removeSuffix(".art")
                    }
                    val boxFront = game.boxFront
                    // listOfNotNull drops the box-front line when the game has no box art. The
                    // other five lines are always present.
                    metadata[appKey] = listOfNotNull(
                        "game: $title",
                        "file: " + NovaLauncherEntry.singleLine(fileName),
                        launch,
                        if (boxFront != null) "assets.box_front: " + NovaLauncherEntry.singleLine(boxFront) else null,
                        "x-nova-host: $gameHost",
                        "x-nova-app: $gameApp",
                    )
                }

                // Split the existing file into a preamble and its entries.
                val lines = str2?.removePrefix("\ufeff")?.split('\n')?.map { it.removeSuffix("\r") } ?: emptyList()
                val preamble = ArrayList<String>()
                val entries = ArrayList<NovaLauncherPegasus.Entry>()
                var current: ArrayList<String>? = null
                for (line in lines) {
                    // A line matching ENTRY_START closes the entry being gathered and opens a new
                    // one. Lines before the first match form the preamble.
                    if (NovaLauncherPegasus.ENTRY_START.containsMatchIn(line)) {
                        if (current != null) {
                            entries.add(NovaLauncherPegasus.Entry(current))
                        }
                        current = arrayListOf(line)
                        continue
                    }
                    if (current != null) {
                        current.add(line)
                        continue
                    }
                    preamble.add(line)
                }
                // Flushes the last entry, which has no following start line to close it.
                if (current != null) {
                    entries.add(NovaLauncherPegasus.Entry(current))
                }

                val output = ArrayList<String>()
                output.addAll(header)
                output.add("")
                val kept = ArrayList<String>()
                // Drops preamble lines that already appear in the header, so merging the same file
                // repeatedly does not duplicate the header.
                for (line in preamble) {
                    if (!header.contains(line)) {
                        kept.add(line)
                    }
                }
                val trimmedPreamble = NovaLauncherPegasus.trimBlankEdges(kept)
                if (trimmedPreamble.isNotEmpty()) {
                    output.addAll(trimmedPreamble)
                    output.add("")
                }
                NovaLauncherTarget.requirePackage(packageName)
                output.addAll(
                    listOf(
                        "collection: Nova",
                        "shortname: nova",
                        "extensions: art",
                        "launch: am start -n " + "$packageName/com.calmerix.nova.ShortcutTrampoline" +
                            " -a android.intent.action.VIEW --grant-read-uri-permission -d {file.uri}",
                        "x-nova-collection: launchers",
                    ),
                )
                output.add("")

                // Replace this host's managed entries in place, keep everything else as it was.
                val managed = metadata.keys.toSet()
                for (entry in entries) {
                    val entryLines = entry.lines
                    val firstLine = entryLines.first().trim().lowercase(Locale.ROOT)
                    // Skips any existing collection block that carries x-nova-collection, because
                    // a fresh one was just written above. Collections without that key are kept as
                    // they are.
                    if (firstLine.startsWith("collection") && entry.value("x-nova-collection") != null) {
                        continue
                    }
                    val app = NovaLauncherEntry.normalizeUuid(entry.value("x-nova-app"))
                    // An entry is replaced only when both its host and app normalize to this host
                    // and to an exported app. Entries from other hosts or for unknown apps are
                    // copied through after their blank edges are trimmed.
                    if (NovaLauncherEntry.normalizeUuid(entry.value("x-nova-host")) == strNormalizeUuid &&
                        app != null && managed.contains(app)
                    ) {
                        // The map entry is removed on first use. A second file entry for the same
                        // app then gets null and is dropped instead of producing duplicate
                        // metadata.
                        val replacement = metadata.remove(app)
                        if (replacement != null) {
                            output.addAll(replacement)
                            output.add("")
                        }
                        continue
                    }
                    output.addAll(NovaLauncherPegasus.trimBlankEdges(entryLines))
                    output.add("")
                }
                // Games with no existing entry are appended after all preserved entries, in the
                // order they were given.
                for (remaining in metadata.values) {
                    output.addAll(remaining)
                    output.add("")
                }
                // Strips trailing newlines and adds exactly one, so the file always ends with a
                // single newline however many blank separators came before.
                NovaLauncherEsDe.Merge.Merged(output.joinToString("\n").trimEnd('\n') + "\n")
            }
            9 -> {
                val transport = firstCapture as SteamControllerBleTransport
                val function = secondCapture as Function1<Any?, Any?>
                val result = obj as Boolean
                // Decrements the outstanding feature count before calling back, so the callback
                // already sees the reduced count.
                transport.outstandingFeatures.decrementAndGet()
                function.invoke(result)
                Unit
            }
            8 -> {
                val nativeControllerLibraryInput = secondCapture as NativeControllerLibraryInput
                val keyEvent = obj as KeyEvent
                // Only whether firstCapture is null matters here, not its value: non-null routes
                // the key to the panel and null routes it to the screen.
                val dispatch = if (firstCapture != null) {
                    nativeControllerLibraryInput.dispatchToPanel
                } else {
                    nativeControllerLibraryInput.dispatchToScreen
                }
                dispatch.invoke(keyEvent)
                Unit
            }
            7 -> {
                val game = firstCapture as PolarisGame
                val settings = secondCapture as PolarisClientSettings
                val alreadyResolvedHint = obj as String
                // Returns the normalized launch mode only if it is non-blank and available for
                // this game under these settings. Otherwise it returns an empty string rather than
                // null.
                val normalized = PolarisGame.normalizeLaunchMode(alreadyResolvedHint)
                val strNormalizeLaunchMode =
                    if (normalized.isBlank() || !isLaunchModeAvailable(game, normalized, settings)) null else normalized
                strNormalizeLaunchMode ?: ""
            }
            6 -> {
                val isStillCurrent = firstCapture as Function0<Boolean>
                val request = secondCapture as DoctorAiRequest
                val response = obj as Response
                val code = response.code
                // Only a 200 response for a request that is still current is parsed. Anything else
                // yields an empty DoctorAiResponse without reading the body.
                if (isStillCurrent() && code == 200) {
                    val body = response.body
                    if (body == null) {
                        DoctorAiResponse()
                    } else if (body.contentLength() > 8192L) {
                        DoctorAiResponse()
                    } else {
                        val buffer = ByteArrayOutputStream()
                        // Reads at most one byte past the 8192 byte limit so oversized bodies are noticed.
                        val tooLarge = body.byteStream().use { input ->
                            val chunk = ByteArray(1024)
                            do {
                                // Each read asks for at most 8193 minus the bytes held so far. For
                                // example, at 8000 bytes it asks for 193, so the buffer can reach
                                // 8193 and stop the loop, but it never goes past that.
                                val read = input.read(chunk, 0, minOf(1024, 8193 - buffer.size()))
                                if (read < 0) {
                                    return@use false
                                }
                                buffer.write(chunk, 0, read)
                            } while (buffer.size() <= 8192)
                            true
                        }
                        // The request may have gone stale during the read, so currency is checked
                        // again before decoding.
                        if (tooLarge) {
                            DoctorAiResponse()
                        } else if (!isStillCurrent()) {
                            DoctorAiResponse()
                        } else {
                            // The decoder reports malformed or unmappable UTF-8 instead of
                            // substituting replacement characters.
                            val text = Charsets.UTF_8.newDecoder()
                                .onMalformedInput(CodingErrorAction.REPORT)
                                .onUnmappableCharacter(CodingErrorAction.REPORT)
                                .decode(ByteBuffer.wrap(buffer.toByteArray()))
                                .toString()
                            // Any failed require, check or JSON lookup inside this block is turned
                            // into an empty DoctorAiResponse by getOrElse.
                            runCatching {
                                require(code == 200)
                                require(text.toByteArray(Charsets.UTF_8).size <= 8192)
                                // The text is wrapped in PriorityQueue, and its value(0) must be a
                                // JSONObject. After space(), size must equal the text length, or
                                // the reply is rejected.
                                val tokener = PriorityQueue(text)
                                val json = checkNotNull(tokener.value(0) as? JSONObject) { "Object required" }
                                tokener.space()
                                require(tokener.size == (tokener.array as String).length)
                                // The reply's top-level key set must equal the expected set
                                // exactly, so both extra and missing keys fail.
                                require(DoctorAiWire.keys(json) == DoctorAiWire.responseKeys)
                                val schema = DoctorAiWire.integer(json.opt("schema"))
                                require(schema != null && schema == 1L)
                                require(json.opt("status") == true)
                                require(json.opt("fallback") == false && json.opt("changed") == false)
                                require(
                                    json.opt("authority") == "explanation_only" &&
                                        json.opt("may_define_settings") == false &&
                                        json.opt("code") == "explained",
                                )
                                // The reply must echo the request id and every scope field, so a
                                // reply for another request, session generation, finding or
                                // controller revision is discarded.
                                val scope = request.scope
                                require(
                                    json.opt("request_id") == request.requestId &&
                                        json.opt("app_session_id") == scope.appSessionId,
                                )
                                val sessionGeneration = DoctorAiWire.integer(json.opt("session_generation"))
                                require(
                                    sessionGeneration != null &&
                                        sessionGeneration == scope.sessionGeneration &&
                                        json.opt("source_result_id") == scope.sourceResultId,
                                )
                                require(json.opt("finding_fingerprint") == scope.findingFingerprint)
                                val controllerRevision = DoctorAiWire.integer(json.opt("controller_revision"))
                                require(controllerRevision != null && controllerRevision == scope.controllerRevision)
                                val snapshotId = json.opt("snapshot_id") as? String
                                require(snapshotId != null && DoctorAiWire.snapshot.matches(snapshotId))
                                // A missing or non-integer age or expiry returns an empty response
                                // directly, without throwing.
                                val snapshotAge = DoctorAiWire.integer(json.opt("snapshot_age_ms"))
                                    ?: return@runCatching DoctorAiResponse()
                                val expiresIn = DoctorAiWire.integer(json.opt("expires_in_ms"))
                                    ?: return@runCatching DoctorAiResponse()
                                // The expiry must fit inside the remaining minute. For example, an
                                // age of 45000 allows expires_in_ms from 1 to 15000, and any age
                                // of 60000 or more fails.
                                require(
                                    snapshotAge < 60000L &&
                                        expiresIn >= 1L &&
                                        expiresIn <= 60000L - snapshotAge &&
                                        json.isNull("retry_after_ms"),
                                )
                                val source = json.getJSONObject("source")
                                require(
                                    DoctorAiWire.keys(source) == setOf("kind", "mode", "informational") &&
                                        source.opt("kind") == "ai-explanation" &&
                                        source.opt("mode") == "host-configured" &&
                                        source.opt("informational") == true,
                                )
                                val explanation = json.getJSONObject("explanation")
                                require(
                                    DoctorAiWire.keys(explanation) == DoctorAiWire.explanationKeys &&
                                        explanation.opt("destructive_action_allowed") == false &&
                                        setOf<Any?>("low", "medium", "high").contains(explanation.opt("confidence")),
                                )
                                // likely_cause and advanced_detail are read with limits of 512 and
                                // 1536. evidence and try_first are read with counts of 6 and 3. A
                                // null result throws, which makes the whole reply empty.
                                val likelyCause = DoctorAiWire.string(explanation.opt("likely_cause"), true, 512)
                                    ?: throw IllegalStateException("Invalid explanation")
                                val evidence = DoctorAiWire.lines(6, "evidence", explanation)
                                val tryFirst = DoctorAiWire.lines(3, "try_first", explanation)
                                val advancedDetail = DoctorAiWire.string(explanation.opt("advanced_detail"), true, 1536)
                                    ?: throw IllegalStateException("Invalid explanation")
                                DoctorAiResponse(DoctorAiText(likelyCause, evidence, tryFirst, advancedDetail), expiresIn)
                            }.getOrElse { DoctorAiResponse() }
                        }
                    }
                } else {
                    DoctorAiResponse()
                }
            }
            5 -> {
                val context3 = firstCapture as Context
                val function24 = secondCapture as Function2<Any?, Any?, Any?>
                val formFields = obj as Map<*, *>
                // Missing or non-string-null fields become empty strings, so an absent pin reports
                // the PIN length message.
                val str3 = formFields["pin"] as String? ?: ""
                val str5 = formFields["passphrase"] as String? ?: ""
                // The PIN must be exactly 4 characters and the passphrase at least 4. A returned
                // string is the message to show, and null means the pair callback was invoked.
                if (str3.length != 4) {
                    context3.getString(R.string.pair_pin_length_msg)
                } else if (str5.length < 4) {
                    context3.getString(R.string.pair_passphrase_length_msg)
                } else {
                    function24.invoke(str3, str5)
                    null
                }
            }
            4 -> {
                val pcView = firstCapture as PcView
                val computer = secondCapture as PcViewModel.ComputerObject
                val link = obj as NovaHostConsoleLink
                val details = computer.details
                when (link) {
                    is NovaHostConsoleLink.Pair -> {
                        // An already paired host with a pinned certificate returns a notice and
                        // leaves the panel open. Otherwise the panel is closed before the scanned
                        // address is handled.
                        if (details.pairState == PairingManager.PairState.PAIRED && PcView.hasPinnedServerCert(details)) {
                            return pcView.getString(R.string.nova_host_console_link_paired)
                        }
                        of(pcView).panel.close()
                        pcView.leaveHostPanel()
                        pcView.handleQrScanResult(link.address)
                    }
                    is NovaHostConsoleLink.Launch -> {
                        // Closes the panel and leaves the host panel before starting the link's
                        // intent, which mirrors the pair path.
                        of(pcView).panel.close()
                        pcView.leaveHostPanel()
                        pcView.startActivity(link.intent(pcView))
                    }
                    // Returns a notice for links meant elsewhere. A null result from the other
                    // branches means the link was acted on.
                    NovaHostConsoleLink.Elsewhere -> return pcView.getString(R.string.nova_host_console_link_elsewhere)
                    else -> throw NoWhenBranchMatchedException()
                }
                null
            }
            3 -> {
                val report = firstCapture as Game.ClientPresentationReport
                val snapshot = secondCapture as Game.ClientSettingsSnapshot
                val why = obj as PresentationReportCadence.Why
                // Sends the settings snapshot first and then records the presentation report with
                // the reason and that send result. The send result is also what this callback
                // returns.
                val sendClientSettingsSnapshot = Game.sendClientSettingsSnapshot(snapshot)
                Game.clientPresentationSent(report, why, sendClientSettingsSnapshot)
                sendClientSettingsSnapshot
            }
            2 -> {
                val gamepads = firstCapture as ArrayList<DebugGamepad>
                val onGamepad = secondCapture as Function1<Any?, Any?>
                val id = obj as Int
                // The first gamepad with a matching id wins. An unknown id is ignored without
                // calling back.
                val gamepad = gamepads.firstOrNull { it.id == id }
                if (gamepad != null) {
                    onGamepad.invoke(gamepad)
                }
                Unit
            }
            1 -> {
                val activity = firstCapture as DebugInfoActivity
                val gamepad = secondCapture as DebugGamepad
                val debugVibration = obj as DebugVibration
                // The chosen vibration is recorded for the gamepad even when no input device with
                // that id exists.
                activity.gamepadVibrations.put(gamepad.id, debugVibration)
                val device = activity.inputDevices.firstOrNull { it.id == gamepad.id }
                if (device != null) {
                    val vibrator = device.vibrator
                    // Ordinal 0 vibrates once for 1000 ms. Ordinal 1 cancels both running
                    // vibrators before making this device's vibrator the online one and starting
                    // rumble.
                    when (debugVibration.ordinal) {
                        0 -> vibrator.vibrate(1000L)
                        1 -> {
                            activity.onlineVibrator?.cancel()
                            activity.vibrator?.cancel()
                            activity.onlineVibrator = vibrator
                            activity.rumble(vibrator)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            0 -> {
                val renderer = firstCapture as PyroWaveDecoderRenderer
                val game = secondCapture as Game
                val flags = obj as Int
                // The HDR surface is only looked at when any of the bits 0xc0000 is set.
                val message: Int? = if ((flags and 0xc0000) != 0) {
                    // The surface is read once. It is checked against renderer.surface again after
                    // hdrSurface runs, and if it changed, is null or is invalid, the result is
                    // UNKNOWN rather than the probe result.
                    val surface = renderer.surface
                    val hdrSurface = PyroWave.hdrSurface(surface)
                    val effective = if (surface == null || surface !== renderer.surface || !surface.isValid) {
                        PyroWave.HdrSurface.UNKNOWN
                    } else {
                        hdrSurface
                    }
                    // Ordinal 0 gives no message, and ordinals 1 and 2 map to the unsupported and
                    // unknown HDR strings. The selected resource is then resolved through the
                    // game.
                    when (effective.ordinal) {
                        0 -> null
                        1 -> R.string.nova_pyrowave_hdr_output_unsupported
                        2 -> R.string.nova_pyrowave_hdr_output_unknown
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    null
                }
                message?.let { game.getString(it) }
            }
            else -> {
                (firstCapture as PolarisApiClient).loadCoverInto(obj as ImageView, secondCapture as PolarisGame)
                Unit
            }
        }
    }
}
