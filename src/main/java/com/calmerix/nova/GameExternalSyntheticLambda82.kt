/*
 * Bundles many small callbacks behind one Function0: each instance captures a receiver, an
 * argument and a lambdaId, and invoke casts the two captured values to the types the selected case
 * needs before running it. Ids 0 to 28 each pick their own case, and every other id falls through
 * to the Steam controller feature-write case at the end. The cases cover Compose text, layout and
 * runtime helpers alongside the app's game, host, help, session, artwork and controller code. They
 * share no state beyond what the captured objects hold, so the only rule for callers is to pair
 * each id with values of the expected types.
 */
package com.calmerix.nova

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.compose.foundation.text.input.internal.`EditorInfoApi34$$ExternalSyntheticApiModelOutline0`
import android.util.Log
import android.view.ViewGroup
import android.view.textclassifier.TextClassification
import android.webkit.WebView
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.CompositionImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserverHolder
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.runtime.tooling.ObjectLocation
import androidx.compose.runtime.tooling.r8.traceForGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.round
import androidx.compose.foundation.r8.BackgroundNode
import androidx.compose.foundation.r8.MarqueeModifierNode
import androidx.compose.foundation.r8.containerWidth
import androidx.compose.foundation.r8.contentWidth
import androidx.compose.foundation.r8.shape
import androidx.compose.foundation.r8.tmpOutline
import androidx.compose.foundation.lazy.grid.r8.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.r8.scrollPosition
import androidx.compose.foundation.lazy.layout.r8.LazySaveableStateHolder
import androidx.compose.foundation.text.r8.TextAnnotatorScope
import androidx.compose.foundation.text.r8.annotators
import androidx.compose.foundation.text.r8.styledText
import androidx.compose.runtime.r8.DerivedSnapshotState
import androidx.compose.runtime.r8.composer
import androidx.compose.runtime.r8.groups
import androidx.compose.runtime.r8.groupsSize
import androidx.compose.runtime.r8.slotAnchor
import androidx.compose.runtime.r8.slotTable
import androidx.compose.runtime.r8.slotsSize
import androidx.compose.runtime.r8.sourceMarkersEnabled
import com.calmerix.nova.api.DoctorAiReadings
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.NovaHostNowPlaying
import com.calmerix.nova.ui.NovaHostSessionAction
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Runs one of several small callbacks, chosen by [lambdaId], on the captured [receiver] and [argument].
 */
class GameExternalSyntheticLambda82(
    @JvmField val receiver: Any?,
    @JvmField val lambdaId: Int,
    @JvmField val argument: Any?
) : Function0<Any?> {

    /**
     * Builds the link-opening callback of case 9: the range becomes the receiver and the handler
     * the argument, while the scope parameter is not stored.
     */
    internal constructor(scope: TextLinkScope?, range: AnnotatedString.Range<*>, handler: AndroidUriHandler) :
        this(range, 9, handler)

    /**
     * The casts are checked only when invoke runs, so a receiver or argument of the wrong type for
     * the chosen id throws here rather than at construction; the returned value is Unit for
     * side-effect cases and a computed object for the rest.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (lambdaId) {
            0 -> {
                // The captured action is dropped, not deferred, when the activity is already
                // finishing or destroyed, so late callbacks never touch a dead screen.
                val activity = receiver as Game
                val action = argument as Function0<*>
                if (!activity.isFinishing && !activity.isDestroyed) {
                    action.invoke()
                }
                Unit
            }
            1 -> {
                (receiver as Channel<Any?>).trySend(argument)
                Unit
            }
            2 -> {
                val node = receiver as BackgroundNode
                val scope = argument as LayoutNodeDrawScope
                // The outline is rebuilt from the current draw size and layout direction and
                // cached on the node for its drawing code to read.
                node.tmpOutline = node.shape.createOutline(
                    scope.canvasDrawScope.drawContext.size,
                    scope.layoutDirection,
                    scope
                )
                Unit
            }
            3 -> {
                (receiver as Ref.ObjectRef<Any?>).element =
                    (argument as FocusableNode).currentValueOf(LocalPinnableContainer)
                Unit
            }
            4 -> {
                val spacing = receiver as MarqueeSpacing
                val node = argument as MarqueeModifierNode
                val density = node.requireLayoutNode().density
                // Runs the spacing's calculateSpacing inside the node's density scope and returns
                // its value, using the measured content and container widths.
                with(spacing) { density.calculateSpacing(node.contentWidth, node.containerWidth) }
            }
            5 -> {
                val contentState = receiver as DerivedSnapshotState<*>
                val gridState = argument as LazyGridState
                // Reading the derived state's value here means a caller observing this block is
                // notified when the grid content changes.
                val content = contentState.value as LazyGridIntervalContent
                // The key-to-index map only covers the grid's nearest range of items, taken from
                // the scroll position, rather than the whole content.
                val keyIndexMap = NearestRangeKeyIndexMap(
                    gridState.scrollPosition.nearestRangeState.value as IntRange,
                    content
                )
                LazyGridItemProviderImpl(gridState, content, keyIndexMap)
            }
            6 -> {
                val registry = receiver as SaveableStateRegistry
                val holder = argument as SaveableStateHolder
                // Starts with an empty restored map, so no previously saved item state is handed
                // to the new holder here.
                LazySaveableStateHolder(registry, emptyMap(), holder)
            }
            7 -> {
                val textFieldValue = receiver as TextFieldValue
                val mutableState = argument as MutableState<TextFieldValue>
                // A change in text alone does not trigger the write; only a differing selection or
                // composition does, e.g. moving the cursor from 3 to 5 with the same text replaces
                // the stored value.
                if (textFieldValue.selection != mutableState.value.selection ||
                    textFieldValue.composition != mutableState.value.composition
                ) {
                    mutableState.value = textFieldValue
                }
                Unit
            }
            8 -> {
                val textLinkScope = receiver as TextLinkScope?
                var annotatedString = argument as AnnotatedString
                // With a null scope the argument string is returned unchanged.
                if (textLinkScope != null) {
                    val annotators = textLinkScope.annotators
                    var text = textLinkScope.text
                    if (!annotators.isEmpty()) {
                        val textAnnotatorScope = TextAnnotatorScope(text)
                        val size = annotators.size
                        // Annotators run in list order against one shared TextAnnotatorScope, so
                        // later ones see the styling applied by earlier ones.
                        for (index in 0 until size) {
                            annotators[index].invoke(textAnnotatorScope)
                        }
                        text = textAnnotatorScope.styledText
                    }
                    // The styled text is written back to the scope even when no annotator ran, and
                    // it replaces the returned string only when non-null.
                    textLinkScope.text = text
                    if (text != null) {
                        annotatedString = text
                    }
                }
                annotatedString
            }
            9 -> {
                val range = receiver as AnnotatedString.Range<*>
                val androidUriHandler = argument as AndroidUriHandler
                // The cast assumes every range item is a LinkAnnotation; only Url annotations lead
                // to an openUri call, and other link kinds do nothing.
                val linkAnnotation = range.item as LinkAnnotation
                if (linkAnnotation is LinkAnnotation.Url) {
                    try {
                        androidUriHandler.openUri(linkAnnotation.url)
                    } catch (ignored: IllegalArgumentException) {
                        // URIs that cannot be opened are ignored.
                    }
                }
                Unit
            }
            10 -> {
                (receiver as Ref.ObjectRef<Any?>).element = (argument as Function0<*>).invoke()
                Unit
            }
            11 -> {
                val provider = receiver as TextContextMenuDataProvider
                val coordinates = (argument as Function0<*>).invoke() as LayoutCoordinates
                // The provider's position for the current coordinates is rounded to whole pixels
                // before being returned.
                provider.position(coordinates).round()
            }
            12 -> {
                val textContextMenuItem = receiver as TextContextMenuItem
                val textContextMenuSession = argument as TextContextMenuSession
                // Forwards the session to the item's own click handler; any closing of the menu is
                // left to that handler.
                textContextMenuItem.onClick.invoke(textContextMenuSession)
                Unit
            }
            13 -> {
                val context = receiver as Context
                val textClassification = argument as TextClassification
                val text = textClassification.text
                // The request code is the text's hash, or 0 when there is no text, so items for
                // different texts usually get distinct PendingIntents, while UPDATE_CURRENT
                // refreshes the extras of a matching one.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    text?.hashCode() ?: 0,
                    textClassification.intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                // From API 34 the send carries an options bundle built from
                // ActivityOptions.makeBasic passed through m, and a cancelled intent is logged
                // instead of thrown; older releases call the plain send, which can throw
                // CanceledException to the caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        pendingIntent.send(
                            `EditorInfoApi34$$ExternalSyntheticApiModelOutline0`.m(ActivityOptions.makeBasic())
                                .toBundle()
                        )
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + e)
                    }
                } else {
                    pendingIntent.send()
                }
                Unit
            }
            14 -> {
                val scope = receiver as CoroutineScope
                val block = argument as suspend () -> Unit
                // UNDISPATCHED runs the block on the calling thread up to its first suspension
                // point before the launch returns.
                scope.launch(start = CoroutineStart.UNDISPATCHED) { block() }
                Unit
            }
            15 -> {
                val manager = receiver as TextFieldSelectionManager
                val fieldSize = (argument as MutableState<*>).value as IntSize
                // The result stays Offset.Unspecified unless a drag is in progress, the
                // transformed text is non-empty, a handle is being dragged and both the layout
                // result and the delegate text exist.
                val dragPosition = manager.currentDragPosition
                var position = Offset.Unspecified
                if (dragPosition != null) {
                    val transformedText = manager.transformedText
                    if (transformedText != null && transformedText.text.length != 0) {
                        // The cursor and the selection start both follow selection.start, the end
                        // handle follows selection.end, and no handle yields -1, which stops the
                        // computation.
                        val rawOffset = when (manager.draggingHandle) {
                            null -> -1
                            Handle.Cursor, Handle.SelectionStart -> manager.value.selection.start
                            Handle.SelectionEnd -> manager.value.selection.end
                        }
                        if (rawOffset != -1) {
                            val layoutResult = manager.state?.layoutResult
                            if (layoutResult != null) {
                                val text = manager.state?.textDelegate?.text
                                if (text != null) {
                                    // The original offset is mapped into the transformed text and
                                    // clamped to its length, so an offset past the end still
                                    // resolves to the last line.
                                    val offset = manager.offsetMapping.originalToTransformed(rawOffset)
                                        .coerceIn(0, text.text.length)
                                    val dragX = layoutResult.translateDecorationToInnerCoordinates(dragPosition).x
                                    val textLayoutResult = layoutResult.value
                                    val multiParagraph = textLayoutResult.multiParagraph
                                    val line = multiParagraph.getLineForOffset(offset)
                                    val lineLeft = textLayoutResult.getLineLeft(line)
                                    val lineRight = textLayoutResult.getLineRight(line)
                                    // The drag x is pinned between the line's left and right
                                    // edges, with min and max covering right-to-left lines where
                                    // left exceeds right.
                                    val x = dragX.coerceIn(min(lineLeft, lineRight), max(lineLeft, lineRight))
                                    // Only follow the drag while it stays within half the field width of the line.
                                    if (fieldSize == IntSize.Zero || !(abs(dragX - x) > fieldSize.width / 2)) {
                                        val lineTop = multiParagraph.getLineTop(line)
                                        // The vertical position is the middle of the line, e.g.
                                        // top 40 and bottom 60 give y = 50.
                                        val y = (multiParagraph.getLineBottom(line) - lineTop) / 2.0f + lineTop
                                        position = Offset(x, y)
                                    }
                                }
                            }
                        }
                    }
                }
                position
            }
            16 -> {
                val set = receiver as MutableScatterSet<Any>
                val composition = argument as CompositionImpl
                // Every element of the set is recorded as written on the composition, one call
                // each, in the set's iteration order.
                set.forEach { element -> composition.recordWriteOf(element) }
                Unit
            }
            17 -> {
                val errorContext = receiver as CompositionErrorContextImpl
                val target = argument
                val composer = errorContext.composer
                val slotTable = composer.slotTable
                var trace: List<Any?> = emptyList()
                // Without source markers the trace stays an empty list and the slot table is never
                // scanned.
                if (composer.sourceMarkersEnabled) {
                    var location: ObjectLocation? = null
                    val reader = slotTable.openReader()
                    try {
                        // The scan stops at the first group whose node, or any of whose slots, is
                        // the target by identity, either directly or as the wrapped value of a
                        // RememberObserverHolder.
                        search@ for (group in 0 until slotTable.groupsSize) {
                            if (reader.isNode(group)) {
                                val node = reader.node(group)
                                if (node === target || (node as? RememberObserverHolder)?.wrapped === target) {
                                    location = ObjectLocation(group, null)
                                    break@search
                                }
                            }
                            val groups = reader.groups
                            val slotStart = groups.slotAnchor(group)
                            // The next group's data anchor ends this group's slots.
                            val slotEnd = if (group + 1 < reader.groupsSize) {
                                // For group 0 this reads index 9 of the group array, and the last
                                // group instead ends at the reader's total slot count.
                                groups[(group + 1) * 5 + 4]
                            } else {
                                reader.slotsSize
                            }
                            for (index in 0 until slotEnd - slotStart) {
                                val slot = reader.groupGet(group, index)
                                if (slot === target || (slot as? RememberObserverHolder)?.wrapped === target) {
                                    location = ObjectLocation(group, index)
                                    break@search
                                }
                            }
                        }
                    } finally {
                        // The reader is closed in finally so an exception during the scan does not
                        // leave the slot table with an open reader.
                        reader.close()
                    }
                    if (location != null) {
                        if (composer.sourceMarkersEnabled) {
                            val traceReader = slotTable.openReader()
                            try {
                                // A second reader is opened to build the group trace, the slot
                                // offset becomes the data offset, and the composer's parent stack
                                // trace is appended after it.
                                trace = traceForGroup(traceReader, location.group, location.dataOffset)
                            } finally {
                                traceReader.close()
                            }
                        }
                        trace = trace + composer.parentStackTrace()
                    }
                }
                // Returns an empty list when the target is never found.
                trace
            }
            18 -> {
                val appView = receiver as AppView
                val appObject = argument as AppView.AppObject
                val app = appObject.app
                val computer = appView.computer
                if (computer != null) {
                    val managerBinder = appView.managerBinder
                    if (managerBinder != null) {
                        // Grid updates are suspended before quitting, and the same callback is
                        // passed for both the success and failure paths, so it runs whichever way
                        // the quit ends.
                        appView.suspendGridUpdates = true
                        val onDone = AppViewExternalSyntheticLambda8(appView, 1)
                        ServerHelper.doQuit(appView, computer, app, managerBinder, onDone, onDone)
                    }
                }
                Unit
            }
            19 -> {
                val appView = receiver as AppView
                val app = argument as NvApp
                // Builds a details notice whose body is the app's toString text and whose only
                // button label is the close string, with the other optional fields left null.
                NovaCommonPage.Notice(
                    "details",
                    appView.getString(R.string.title_details),
                    app.toString(),
                    null,
                    appView.getString(R.string.nova_panel_close),
                    null,
                    null,
                    null
                )
            }
            20 -> {
                val showMenu = receiver as Function0<*>
                val action = argument as Function0<*>
                // The menu callback always runs before the action.
                showMenu.invoke()
                action.invoke()
                Unit
            }
            21 -> {
                val helpActivity = receiver as HelpActivity
                val webView = argument as WebView
                helpActivity.dismissLoading()
                webView.stopLoading()
                // Loading is dismissed and the web view stopped before moving on, and the next
                // step is derived from the URL that was being loaded.
                helpActivity.step(helpActivity.stepFrom(helpActivity.loadingUrl))
                Unit
            }
            22 -> {
                val pcView = receiver as PcView
                val viewGroup = argument as ViewGroup
                // Labels are reapplied with false only while the rail is expanded; a collapsed
                // rail is left as is.
                if (!pcView.dashboardRailCollapsed) {
                    pcView.applyDashboardRailLabels(viewGroup, false)
                }
                Unit
            }
            23 -> {
                val pcView = receiver as PcView
                val sessionAction = argument as NovaHostSessionAction
                val pcGridAdapter = pcView.pcGridAdapter
                val isCurrent = pcGridAdapter.isCurrent(sessionAction)
                val session = sessionAction.playing
                // Nothing happens unless the adapter reports this action as the current one and a
                // manager binder is bound.
                if (isCurrent && pcView.managerBinder != null) {
                    val host = sessionAction.host
                    val computerDetails = ComputerDetails(host)
                    val addressTuple = host.activeAddress
                    // The host's active address is copied into a fresh tuple so the
                    // ComputerDetails does not share the host's address object.
                    computerDetails.activeAddress = if (addressTuple != null) {
                        ComputerDetails.AddressTuple(addressTuple.address, addressTuple.port)
                    } else {
                        null
                    }
                    val gameName = session.gameName
                    val gameUuid = session.gameUuid
                    // A blank game UUID becomes null on the NvApp rather than an empty string.
                    val uuid = if (gameUuid.isBlank()) null else gameUuid
                    val nvApp = NvApp(session.gameId, gameName, uuid, false)
                    val sessionToken = session.sessionToken
                    try {
                        val currentAddress = ServerHelper.getCurrentAddressFromComputer(computerDetails)
                        val polarisApiClient = PolarisApiClient(
                            pcView,
                            currentAddress.address,
                            computerDetails.httpsPort,
                            computerDetails.serverCert
                        )
                        // The session-ending request runs on a new plain thread, so this callback
                        // returns before any network work starts.
                        Thread(GameLambda86(pcView, polarisApiClient, sessionToken, nvApp)).start()
                    } catch (e: Exception) {
                        val appName = nvApp.appName
                        var message = e.message
                        val title = pcView.getString(R.string.nova_library_end_failed)
                        // Failures while resolving the address or creating the client show a
                        // dialog; when the exception has no usable message, a fallback naming the
                        // app is shown instead.
                        if (message == null || message.isBlank()) {
                            message = pcView.getString(R.string.hosts_end_failed_message, appName)
                        }
                        Dialog.displayDialog(pcView, title, message, false, null, null, false)
                    }
                }
                Unit
            }
            24 -> {
                val polarisApiClient = receiver as PolarisApiClient
                val gameCache = argument as Ref.ObjectRef<Pair<Int, PolarisGame?>?>
                var nowPlaying: NovaHostNowPlaying? = null
                val sessionStatus = polarisApiClient.getSessionStatus()
                if (sessionStatus != null) {
                    // A session counts only when it is not shutting down, has a positive game id,
                    // is alive or in the paused state (matched case-insensitively), is owned by
                    // this client, is not a viewer, has a valid authority contract and carries a
                    // non-blank token.
                    val isOwnedSession = !sessionStatus.isShuttingDown && sessionStatus.gameId > 0 &&
                        (sessionStatus.isSessionAlive() || sessionStatus.state.lowercase(Locale.ROOT) == "paused") &&
                        sessionStatus.ownedByClient && !sessionStatus.isViewer &&
                        sessionStatus.authorityContractValid && !sessionStatus.sessionToken.isBlank()
                    if (isOwnedSession) {
                        val playing = NovaHostNowPlaying(
                            sessionStatus.gameId,
                            sessionStatus.game,
                            null,
                            sessionStatus.sessionToken,
                            sessionStatus.gameUuid,
                            sessionStatus.appSessionId,
                            sessionStatus.sessionGeneration,
                            sessionStatus.ownerUniqueId,
                            null
                        )
                        val gameName = playing.gameName
                        val gameId = playing.gameId
                        var cached = gameCache.element
                        // The cache is keyed by game id: a cached pair for id 7 is reused while
                        // the session stays on 7, and a switch to 9 discards it and queries again.
                        if (cached == null || cached.first != gameId) {
                            cached = null
                        }
                        val game: PolarisGame?
                        if (cached == null) {
                            val games = polarisApiClient.getGames(gameName)
                            // An entry with a matching app id wins; otherwise the first
                            // case-insensitive name match is used, and the result may still be
                            // null.
                            game = games.firstOrNull { it.appId == gameId }
                                ?: games.firstOrNull { it.name.equals(gameName, true) }
                            // The pair is cached only when the query returned games, so an empty
                            // result is retried on the next call, while a non-empty list with no
                            // match caches a null game.
                            if (!games.isEmpty()) {
                                gameCache.element = Pair(gameId, game)
                            }
                        } else {
                            game = cached.second
                        }
                        nowPlaying = playing.copy(game = game)
                    }
                } else {
                    // Without a session status the result stays null.
                    `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$3`("no session status")
                }
                nowPlaying
            }
            25 -> {
                (receiver as NovaSurfacesAction).invoke()
                (argument as Function0<*>).invoke()
                Unit
            }
            26 -> {
                (receiver as DoctorAiReadings).listeners.remove(argument)
                Unit
            }
            27 -> {
                val polarisApiClient = receiver as PolarisApiClient
                val gameId = argument as String
                try {
                    val builder = Request.Builder()
                    builder.url(polarisApiClient.baseUrl + "/games/" + gameId + "/artwork/resolve")
                    // The artwork resolve request is a POST to the game's resolve path with an
                    // empty JSON object as its body.
                    builder.method("POST", "{}".toRequestBody("application/json".toMediaTypeOrNull()))
                    polarisApiClient.executeArtwork(builder.build()).use { response ->
                        if (!response.isSuccessful) {
                            // This returns from invoke itself, and use still closes the response
                            // on the way out.
                            return null
                        }
                        val json = PolarisApiClient.parseBoundedArtworkJson(response.body)
                        if (json != null) PolarisApiClient.parseArtworkResolveResponse(json) else null
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it propagates instead of being logged and turned
                    // into null like other failures.
                    throw e
                } catch (e: Exception) {
                    LimeLog.logger.warning(
                        "Nova: artwork resolve failed for " + gameId + ": " + PolarisApiClient.errorMessage(e)
                    )
                    null
                }
            }
            28 -> {
                val handler = receiver as ControllerHandler
                val context = argument as ControllerHandler.InputDeviceContext
                // True when either the handler has stopped or this device's context has been
                // destroyed.
                handler.stopped || context.destroyed
            }
            else -> {
                val transport = receiver as SteamControllerBleTransport
                val write = argument as SteamControllerBleTransport.FeatureWrite
                val link = transport.link
                // A write is queued only while the transport is open, unfinished, has a ready link
                // and holds fewer than 8 pending writes; with 8 already queued the new write is
                // completed with false straight away.
                if (!transport.closed && !transport.finished && link != null && link.ready &&
                    transport.features.size < 8
                ) {
                    transport.features.addLast(write)
                    // Pumping right after the enqueue lets the new write be sent over the current
                    // link without waiting for another trigger.
                    transport.pump(link)
                } else {
                    write.complete(false)
                }
                Unit
            }
        }
    }
}
