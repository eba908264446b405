package com.calmerix.nova.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisApiRejectedException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.calmerix.nova.shared.polaris.model.PolarisGame

/**
 * Orders the library's refreshes: each load takes a token, and only the newest one may publish its
 * games or settle the loading state, so an older read that ends late never replaces a newer one.
 */
class NovaArtworkLibraryUpdateViewModel : ViewModel() {
    private var nextId = 0L
    private var publications = 0L
    private var latest: NovaArtworkLibraryRefreshToken? = null

    /** The library's artwork update, kept across configuration changes. */
    val coordinator = NovaArtworkLibraryUpdateCoordinator()

    /** The library the last published refresh read. */
    var baseline: List<PolarisGame> = emptyList()
        private set

    @Synchronized
    fun beginRefresh(): NovaArtworkLibraryRefreshToken = NovaArtworkLibraryRefreshToken(++nextId, publications).also { latest = it }

    /** Runs [publish] with [games] as the new baseline when [token] is still the newest refresh. */
    fun publishRefresh(token: NovaArtworkLibraryRefreshToken, baseline: List<PolarisGame>, publish: () -> Unit) {
        synchronized(this) {
            if (latest != token) return
            latest = null
            publications++
            this.baseline = baseline
        }
        publish()
    }

    /** Drops [token]'s refresh; true when it was the newest, so its caller settles the loading state. */
    @Synchronized
    fun discardRefresh(token: NovaArtworkLibraryRefreshToken): Boolean = (latest == token).also { if (it) latest = null }

    /** The artwork update as its coordinator publishes it. */
    val snapshot get() = coordinator.snapshot

    /** The client that artwork changes of one game go through (the detail screen's). */
    lateinit var apiClient: PolarisApiClient

    /**
     * Runs [mutation] (an artwork change of [game] on the host) off the main thread and hands its outcome to
     * [onResult], the studio's result callback (it takes a [NovaArtworkMutationResult]).
     */
    @Suppress("UNCHECKED_CAST")
    fun launchArtworkMutation(game: PolarisGame, onResult: kotlin.jvm.functions.Function1<*, Unit>, mutation: () -> PolarisGame) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    NovaArtworkMutationResult.Committed(mutation())
                } catch (e: PolarisApiRejectedException) {
                    LimeLog.warning("Nova: Artwork change of ${game.id} refused: ${e.message}")
                    NovaArtworkMutationResult.Rejected
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LimeLog.warning("Nova: Artwork change of ${game.id} failed: ${e.message}")
                    NovaArtworkMutationResult.Failed
                }
            }
            (onResult as (NovaArtworkMutationResult) -> Unit)(result)
        }
    }
}
