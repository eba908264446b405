/*
 * Runs an artwork refresh over a game list with up to two concurrent workers, reporting progress
 * counts as each game finishes, and also places a popup relative to its anchor. run first sets
 * aside games with an active custom override and launcher entries whose identity already matches,
 * counting them as done. A producer then feeds the remaining games through a bounded channel to
 * the workers. Each tally and its report happen under one mutex, so every onProgress snapshot is
 * consistent. The onWorkerStarted callback runs as each worker starts and also supplies the offset
 * added to the anchor in calculatePosition.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import com.calmerix.nova.api.PolarisArtworkLibraryUpdateUnavailableException
import com.calmerix.nova.api.PolarisArtworkUpdateResult
import com.calmerix.nova.api.PolarisArtworkUpdateStatus
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NovaArtworkLibraryUpdater(
    private val onWorkerStarted: () -> IntOffset = { IntOffset.Zero },
) : PopupPositionProvider {
    data class Progress(
        val total: Int,
        val completed: Int,
        val updated: Int,
        val healthy: Int,
        val customPreserved: Int,
        val failed: Int,
    )

    data class Summary(
        val progress: Progress,
        val failedGameIds: List<String>,
    )

    suspend fun run(
        games: List<PolarisGame>,
        onProgress: suspend (Progress) -> Unit,
        update: suspend (PolarisGame) -> PolarisArtworkUpdateResult,
    ): Summary = coroutineScope {
        /**
         * Duplicate ids collapse to their first occurrence, so total counts unique games; five
         * games with one repeated id give a total of 4.
         */
        val items = games.distinctBy { it.id }
        val customPreservedGames = items.filter { it.artwork?.override?.active == true }
        // Launcher entries that already carry their own library identity are counted as healthy.
        val launcherEntries = items
            .filter { game ->
                val entry = game.space
                // Requiring an inactive override keeps this set disjoint from
                // customPreservedGames, so the starting completed count never counts a game twice.
                game.artwork?.override?.active != true &&
                    entry != null &&
                    WorkerLaunchContract.isLauncherEntry(entry.target) &&
                    WorkerLaunchContract.libraryIdentity(game.id) == Pair(entry.id, entry.target)
            }
        val updatable = items - customPreservedGames.toSet() - launcherEntries.toSet()
        /**
         * Skipped games start out completed, so the first report can already be nonzero before any
         * update runs.
         */
        val completed = AtomicInteger(customPreservedGames.size + launcherEntries.size)
        val updated = AtomicInteger()
        val healthy = AtomicInteger(launcherEntries.size)
        val preserved = AtomicInteger(customPreservedGames.size)
        val failed = AtomicInteger()
        val progressLock = Mutex()
        fun snapshot() = Progress(
            total = items.size,
            completed = completed.get(),
            updated = updated.get(),
            healthy = healthy.get(),
            customPreserved = preserved.get(),
            failed = failed.get(),
        )
        progressLock.withLock {
            onProgress(snapshot())
        }
        val results = arrayOfNulls<ItemResult>(updatable.size)
        /**
         * With nothing to update, no worker starts and the producer only closes the channel, so
         * the summary holds just the initial counts.
         */
        val workerCount = minOf(2, updatable.size)
        val queue = Channel<IndexedValue<PolarisGame>>(maxOf(1, workerCount))
        val producer = launch(Dispatchers.IO) {
            updatable.forEachIndexed { index, game -> queue.send(IndexedValue(index, game)) }
            queue.close()
        }
        val workers = List(workerCount) {
            async(Dispatchers.IO) {
                onWorkerStarted()
                for ((index, game) in queue) {
                    currentCoroutineContext().ensureActive()
                    // Cancellation and the unavailable exception propagate and fail the whole
                    // coroutineScope, which cancels the other worker and the producer; any other
                    // exception becomes a null status counted as failed.
                    val status = try {
                        update(game).status
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: PolarisArtworkLibraryUpdateUnavailableException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                    // NonCancellable makes sure that once an update returns, its tally and
                    // progress report finish together even during cancellation.
                    withContext(NonCancellable) {
                        progressLock.withLock {
                            when (status) {
                                PolarisArtworkUpdateStatus.UPDATED -> updated.incrementAndGet()
                                PolarisArtworkUpdateStatus.ALREADY_HEALTHY -> healthy.incrementAndGet()
                                PolarisArtworkUpdateStatus.CUSTOM_PRESERVED -> preserved.incrementAndGet()
                                PolarisArtworkUpdateStatus.PARTIAL_FAILURE, null -> failed.incrementAndGet()
                            }
                            completed.incrementAndGet()
                            onProgress(snapshot())
                        }
                    }
                    // Storing by position keeps failedGameIds in input order, whichever worker
                    // finished first.
                    results[index] = ItemResult(game.id, status)
                }
            }
        }
        workers.awaitAll()
        producer.join()
        Summary(
            progress = snapshot(),
            failedGameIds = results.filterNotNull().filter {
                // Both swallowed exceptions (null) and partial failures are reported as failed.
                it.status == null || it.status == PolarisArtworkUpdateStatus.PARTIAL_FAILURE
            }.map { it.gameId },
        )
    }

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // The callback's offset shifts the anchor's top-left. In left-to-right layouts x starts at
        // the anchor; otherwise the popup ends there. y always starts at the anchor. For example,
        // an anchor x of 900, popup width 200 and window 1000 give 900, clamped to 800. In
        // right-to-left, an anchor x of 100 gives -100, clamped to 0.
        val workerOffset = onWorkerStarted()
        val x = alignPopupAxis(
            anchor = anchorBounds.left + workerOffset.x,
            content = popupContentSize.width,
            viewport = windowSize.width,
            preferStart = layoutDirection == LayoutDirection.Ltr,
        )
        val y = alignPopupAxis(
            anchor = anchorBounds.top + workerOffset.y,
            content = popupContentSize.height,
            viewport = windowSize.height,
            preferStart = true,
        )
        return IntOffset(x, y)
    }

    private data class ItemResult(
        val gameId: String,
        val status: PolarisArtworkUpdateStatus?,
    )
}

/** Where a popup of size [content] starts on an axis of [viewport]: at [anchor] (or ending there unless [preferStart]), kept inside. */
private fun alignPopupAxis(anchor: Int, content: Int, viewport: Int, preferStart: Boolean): Int =
    (if (preferStart) anchor else anchor - content).coerceIn(0, maxOf(0, viewport - content))
