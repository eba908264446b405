/*
 * Runs one of seven suspend bodies for bitrate and game-detail screens: a live bitrate change, a
 * flow that follows Compose snapshot state, a flow of the animator duration scale, a
 * client-settings load, concurrent play-destination lookup, a destination load with error
 * reporting, and clearing an optimizer profile. Each secondary constructor fixes a kind number and
 * packs its arguments into the eight untyped fields. invoke casts those fields back by position,
 * so each body's casts must match its constructor's argument order. Field names fit their contents
 * for kind 0; the other kinds store unrelated values under the same fields.
 */
package com.calmerix.nova

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.manager.NovaStreamBitrateOwner
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.NovaBitrateMenuState
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaGameDetailActivity
import com.calmerix.nova.ui.NovaPlayDestination
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.resolveSpaceDestination
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Several coroutine bodies sharing one set of slots; [kind] picks the body that [invoke] runs.
 */
class NovaBitrateActionContinuation private constructor(
        private val kind: Int,
        private val game: Any?,
        private val token: Any?,
        private val direction: Any?,
        private val kbps: Any?,
        private val previous: Any?,
        private val client: Any?,
        private val connection: Any?,
    ) {

        /**
         * Kind 0: the fields hold what their names say, and direction and kbps may be null.
         */
        constructor(
            game: Game,
            token: NovaLiveBitrateToken,
            direction: Int?,
            kbps: Int?,
            previous: NovaBitrateMenuState,
            client: PolarisApiClient,
            connection: NvConnection,
        ) : this(0, game, token, direction, kbps, previous, client, connection)

        /**
         * Kind 1: the block is stored in connection and rerun whenever snapshot state it read is
         * changed.
         */
        constructor(block: () -> Any?) : this(1, null, null, null, null, null, null, block)

        /**
         * Kind 2: resolver, uri and observer go into direction, kbps and previous, the channel
         * into client and the context into connection.
         */
        constructor(
            resolver: ContentResolver,
            uri: Uri,
            contentObserver: ContentObserver,
            channel: Channel<Unit>,
            context: Context,
        ) : this(2, null, null, resolver, uri, contentObserver, channel, context)

        /**
         * Kind 3: the activity goes into game, and the five states go into token, direction, kbps,
         * previous and connection in argument order.
         */
        constructor(
            activity: NovaGameDetailActivity,
            client: PolarisApiClient,
            state: MutableState<*>,
            state1: MutableState<*>,
            state2: MutableState<*>,
            state3: MutableState<*>,
            state4: MutableState<*>,
        ) : this(3, activity, state, state1, state2, state3, client, state4)

        /**
         * Kind 4: spaces go into kbps, the game into previous and the activity into connection,
         * and invoke needs a CoroutineScope receiver.
         */
        constructor(
            spaces: PolarisSpaces,
            game: PolarisGame,
            activity: NovaGameDetailActivity,
            client: PolarisApiClient,
        ) : this(4, null, null, null, spaces, game, client, activity)

        /**
         * Kind 5: errorShown goes into game, the game into token and the activity into direction,
         * and the three states go into kbps, previous and connection.
         */
        constructor(
            errorShown: Ref.BooleanRef,
            game: PolarisGame,
            activity: NovaGameDetailActivity,
            client: PolarisApiClient,
            spacesState: MutableState<PolarisSpaces?>,
            destinationsState: MutableState<List<NovaPlayDestination>>,
            errorState: MutableState<String?>,
        ) : this(5, errorShown, game, activity, spacesState, destinationsState, client, errorState)

        /**
         * Kind 6: profileId goes into token, menu into direction, status into kbps, busy into
         * previous and pending into connection.
         */
        constructor(
            client: PolarisApiClient,
            profileId: String,
            menu: NovaQuickMenu,
            status: NovaCommandCenterHostStatus,
            busy: Ref.BooleanRef,
            pending: Ref.ObjectRef<*>,
        ) : this(6, null, profileId, menu, status, busy, client, pending)

        @Suppress("UNCHECKED_CAST")
        suspend operator fun invoke(receiver: Any?): Any? = when (kind) {
            0 -> {
                val bitrateGame = game as Game
                val owner: NovaStreamBitrateOwner = bitrateGame.novaLiveBitrate
                // The change object bundles the previous menu state, the game, the client and the
                // connection. The owner receives the token and the optional direction and kbps
                // separately.
                owner.change(
                    token as NovaLiveBitrateToken,
                    NovaBitrateChange(previous as NovaBitrateMenuState, bitrateGame, client as PolarisApiClient, connection as NvConnection),
                    direction as Int?,
                    kbps as Int?,
                )
                Unit
            }
            1 -> {
                // Emits the block's value, then again whenever an applied snapshot touches a state it read.
                val collector = receiver as FlowCollector<Any?>
                val block = connection as () -> Any?
                val readSet = MutableScatterSet<Any>()
                val readObserver: (Any) -> Unit = { readSet.add(it) }
                val appliedChanges = Channel<Set<Any>>(Channel.UNLIMITED)
                // The observer is registered before the first run, so no change set applied
                // between that run and the first wait is lost. With UNLIMITED capacity, trySend
                // never fails for lack of room.
                val unregisterApplyObserver = Snapshot.registerApplyObserver { changed, _ ->
                    appliedChanges.trySend(changed)
                }
                try {
                    // readObserver records each state object the block reads. The snapshot is
                    // disposed even if the block throws.
                    var lastValue = Snapshot.takeSnapshot(readObserver).run {
                        try {
                            enter(block)
                        } finally {
                            dispose()
                        }
                    }
                    collector.emit(lastValue)
                    while (true) {
                        var found = false
                        // The coroutine suspends for the first change set, and then the inner loop
                        // drains any others already queued, so a burst of applies leads to at most
                        // one rerun.
                        var changedObjects = appliedChanges.receive()
                        while (true) {
                            found = found || readSet.any { it in changedObjects }
                            changedObjects = appliedChanges.tryReceive().getOrNull() ?: break
                        }
                        if (found) {
                            // The set is cleared before rerunning so that it tracks only the reads
                            // of the latest run. A branch that is no longer taken then stops
                            // causing reruns.
                            readSet.clear()
                            val newValue = Snapshot.takeSnapshot(readObserver).run {
                                try {
                                    enter(block)
                                } finally {
                                    dispose()
                                }
                            }
                            // Equal results are not emitted again. If the block returned 3 and a
                            // change makes it return 3 again, nothing is emitted.
                            if (newValue != lastValue) {
                                collector.emit(newValue)
                                lastValue = newValue
                            }
                        }
                    }
                } finally {
                    // The loop exits only by exception or cancellation. Disposing here stops
                    // further change sets from being queued.
                    unregisterApplyObserver.dispose()
                }
            }
            2 -> {
                // Emits the animator duration scale each time the observer signals a settings change.
                val collector = receiver as FlowCollector<Float>
                val resolver = direction as ContentResolver
                val contentObserver = previous as ContentObserver
                // notifyForDescendants is false, so only this exact uri is watched.
                resolver.registerContentObserver(kbps as Uri, false, contentObserver)
                try {
                    // One value is emitted for each element received. The loop ends when the
                    // channel is closed, and the finally block unregisters the observer on that
                    // path as well as on cancellation.
                    for (change in client as Channel<*>) {
                        // The setting is read fresh for each element and falls back to 1f when it
                        // is absent.
                        val newValue = Settings.Global.getFloat(
                            (connection as Context).contentResolver,
                            "animator_duration_scale",
                            1f,
                        )
                        collector.emit(newValue)
                    }
                } finally {
                    resolver.unregisterContentObserver(contentObserver)
                }
                Unit
            }
            3 -> {
                val activity = game as NovaGameDetailActivity
                val polarisClient = client as PolarisApiClient
                val state = direction as MutableState<*>
                // The request runs on the IO dispatcher. A null result leaves the activity's
                // settings and every state untouched.
                val settings: PolarisClientSettings? = withContext(Dispatchers.IO) {
                    polarisClient.getClientSettings()
                }
                if (settings != null) {
                    // The encoder backend is reconciled against the new settings before they are
                    // stored on the activity, and the UI states are refreshed last.
                    activity.reconcileEncoderBackend(token as MutableState<*>, state, kbps as MutableState<*>, settings)
                    activity.clientSettings = settings
                    activity.refreshUiState(previous as MutableState<*>, state, connection as MutableState<*>)
                }
                Unit
            }
            4 -> {
                val scope = receiver as CoroutineScope
                val polarisClient = client as PolarisApiClient
                val polarisGame = previous as PolarisGame
                val spaces = kbps as PolarisSpaces
                val activity = connection as NovaGameDetailActivity
                // The desktop destination is skipped when only spaces may run this game.
                val desktop = if (!spaces.desktopAllowed && polarisGame.space != null) {
                    null
                } else {
                    scope.async { activity.resolveDesktopDestination(polarisGame, polarisClient) }
                }
                // All space lookups start in the receiver scope before anything is awaited, so
                // they run concurrently with the desktop lookup.
                val spaceJobs = spaces.spaces.map { space ->
                    scope.async { polarisClient.resolveSpaceDestination(space, polarisGame) }
                }
                val destination = desktop?.await()
                // A non-null desktop entry comes first, followed by the space results in the order
                // of spaces.spaces. A failed lookup rethrows its exception here.
                listOfNotNull(destination) + spaceJobs.awaitAll()
            }
            5 -> {
                val errorState = connection as MutableState<String?>
                val errorShown = game as Ref.BooleanRef
                val context: Context = direction as NovaGameDetailActivity
                val polarisGame = token as PolarisGame
                // The pair's first element becomes the spaces state and its second element becomes
                // the destinations list.
                try {
                    val pair = withContext(Dispatchers.IO) {
                        (direction as NovaGameDetailActivity).loadPlayDestinations(client as PolarisApiClient, polarisGame)
                    } as Pair<*, *>
                    (kbps as MutableState<PolarisSpaces?>).value = pair.first as PolarisSpaces
                    (previous as MutableState<List<NovaPlayDestination>>).value = pair.second as List<NovaPlayDestination>
                    // The message is cleared only when errorShown records that this path set it,
                    // and the flag is reset with it.
                    if (errorShown.element) {
                        errorShown.element = false
                        errorState.value = null
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that the generic catch below does not treat it
                    // as a load failure.
                    throw e
                } catch (e: Exception) {
                    // Failures are reported only for games with a space. Otherwise they are
                    // dropped, and the spaces and destinations states keep their previous values.
                    if (polarisGame.space != null) {
                        errorShown.element = true
                        errorState.value = context.getString(R.string.nova_space_destinations_failed)
                    }
                }
                Unit
            }
            else -> {
                val status = kbps as NovaCommandCenterHostStatus
                val menu = direction as NovaQuickMenu
                val polarisClient = client as PolarisApiClient
                // A null or false result means nothing was cleared, so the session status refresh
                // is skipped.
                val cleared: Boolean? = polarisClient.clearOptimizerProfile(Build.MODEL, token as String)
                if (cleared == true) {
                    polarisClient.getSessionStatus()
                    menu.acceptRefreshedSessionStatus(status)
                }
                val busy = previous as Ref.BooleanRef
                val pending = connection as Ref.ObjectRef<*>
                // This runs on the main thread only while the runtime is active. The cleared
                // result, including null, is passed on together with busy and pending.
                menu.game.runOnMainIfRuntimeActive {
                    menu.applyOptimizerProfileCleared(busy, cleared, pending, status)
                }
                Unit
            }
        }
    }
