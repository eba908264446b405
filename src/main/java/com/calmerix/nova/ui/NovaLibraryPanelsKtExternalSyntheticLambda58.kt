/*
 * Draws the status line shown after an artwork library update stops, chosen by classId: 0 reports
 * a cancelled run with its progress count, and any other id maps a failure reason to a message.
 * Both branches cast the captured state to one concrete subtype. The caller must therefore pair
 * classId 0 with a Cancelled state and other ids with a Failed state, or the cast throws
 * ClassCastException.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.pre.R

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda58(
    private val state: NovaArtworkLibraryUpdateUiState,
    private val classId: Int,
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Unit =
        when (classId) {
            0 -> {
                val item = p0 as LazyItemScopeImpl
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // As in the other row bodies, a false answer from the composer leads to
                // skipToGroupEnd instead of a redraw.
                if (composer.shouldExecute(changed and 1, changed and 17 != 16)) {
                    val cancelled = state as NovaArtworkLibraryUpdateUiState.Cancelled
                    // completed and total fill the message's two format arguments in that order,
                    // so a run cancelled after 3 of 10 items passes 3, then 10.
                    NovaPanelStatusText_drOMvmE(
                        stringResource(
                            R.string.nova_artwork_library_update_cancelled,
                            arrayOf<Any>(
                                cancelled.progress.completed,
                                cancelled.progress.total,
                            ),
                            composer,
                        ),
                        null,
                        null,
                        false,
                        composer,
                        0,
                        14,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                val item = p0 as LazyItemScopeImpl
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 17 != 16)) {
                    // Only reasons with ordinal 0 or 1 have a message; any later ordinal throws
                    // NoWhenBranchMatchedException while composing.
                    NovaPanelStatusText_drOMvmE(
                        stringResource(
                            // Maps the failure reason to its message.
                            when ((state as NovaArtworkLibraryUpdateUiState.Failed).reason.ordinal) {
                                0 -> R.string.nova_artwork_library_update_unavailable
                                1 -> R.string.nova_artwork_library_update_failed
                                else -> throw NoWhenBranchMatchedException()
                            },
                            composer,
                        ),
                        null,
                        null,
                        false,
                        composer,
                        0,
                        14,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
}

/** The name the options page builder (NovaLibraryPanelsLambda4) gives these rows. */
typealias NovaLibraryPanelsLambda58 = NovaLibraryPanelsKtExternalSyntheticLambda58
