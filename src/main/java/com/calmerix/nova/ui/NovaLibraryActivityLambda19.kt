/*
 * Dispatches one-argument callbacks for the library screen. The constructor's classId picks a
 * branch, and each invoke casts the argument to the type that branch expects. The branch then
 * either changes activity state and returns Unit, or returns a value. Branches 1 and 3 go through
 * updateLibraryOptions with a copied options state. Branches 8 and 9 create and release the shared
 * librarySky view. An argument of the wrong type for the chosen id throws ClassCastException.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.diagnostics.offer
import android.content.Context

import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame

import java.io.File


/** Single-argument callbacks of [NovaLibraryActivity], selected by [classId]. */
internal class NovaLibraryActivityLambda19(private val activity: NovaLibraryActivity, private val classId: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (classId) {
    // Returns the result of offer for the recap file, with two localized strings as subject and
    // share title.
    0 -> offer(activity, (value as File), activity.getString(R.string.nova_recap_report_subject), activity.getString(R.string.nova_recap_report_share_title))
    1 -> {
        val enabled = value as Boolean
        // Copying keeps every other option as it was. For example, passing true changes only
        // showHiddenGames.
        activity.updateLibraryOptions { options: NovaLibraryOptionsState -> options.copy(showHiddenGames = enabled) }
        Unit
    }
    2 -> Unit.also { activity.startArtworkLibraryUpdate((value as List<PolarisGame>)) }
    3 -> {
        val mode = value as NovaLibrarySortMode
        activity.updateLibraryOptions { options: NovaLibraryOptionsState -> options.copy(sortMode = mode) }
        Unit
    }
    4 -> Unit.also { activity.clientSettings = (value as PolarisClientSettings) }
    5 -> Unit.also { activity.searchQuery = (value as String) }
    6 -> {
        val filter: NovaLibraryMoreFilter = value as NovaLibraryMoreFilter
        // Clear resets the filters. Category and Genre each replace the filter state with the MORE
        // primary filter and set only their own field.
        when (filter) {
            NovaLibraryMoreFilter.Clear -> activity.clearFilters()
            is NovaLibraryMoreFilter.Category -> activity.updateLibraryFilterState(filter = NovaLibraryFilterState(primary = NovaLibraryPrimaryFilter.MORE, category = filter.id))
            is NovaLibraryMoreFilter.Genre -> activity.updateLibraryFilterState(filter = NovaLibraryFilterState(primary = NovaLibraryPrimaryFilter.MORE, genre = filter.name))
        }
    }
    7 -> Unit.also { activity.lastFocusedGameId = (value as PolarisGame).id }
    // The new view is stored as librarySky and also returned, so the caller holds the same
    // instance the activity keeps.
    8 -> SpaceParticleView(value as Context).apply { dense = true; paintsOpaqueBackground = false }.also { sky -> activity.librarySky = sky }
    // The identity check clears librarySky only when the released view is the one still stored.
    // Releasing an older view after a newer one was created therefore keeps the newer reference.
    9 -> Unit.also { if (activity.librarySky === (value as SpaceParticleView)) activity.librarySky = null }
    else -> {
        val serverUrl = value as String
        // The ?. chain skips the update when polarisSync, its engine or the engine's value is
        // null.
        activity.polarisSync?.engine?.value?.updatePolarisSettings(serverUrl)
        Unit
    }
    }
}
