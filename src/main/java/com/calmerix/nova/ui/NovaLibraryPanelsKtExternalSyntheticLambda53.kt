/*
 * Supplies the composable bodies of the artwork library update rows in a lazy list. Each call
 * receives the item scope, the composer and a change mask, and lets the composer decide whether to
 * run the body; otherwise the whole group is skipped. classId 0 builds the start row, whose
 * caption joins two strings, and every other id draws the retry-all row from the same actions.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRow

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda53(
        private val actions: NovaLibraryOptionsActions,
        private val classId: Int,
) : (Any?, Any?, Any?) -> Unit {
    /**
     * The three untyped parameters are cast in order to LazyItemScopeImpl, ComposerImpl and Int,
     * so a caller passing other types gets a ClassCastException.
     */
    override fun invoke(
            p0: Any?,
            p1: Any?,
            p2: Any?,
    ): Unit =
            when (classId) {
                0 -> {
                    val item = p0 as LazyItemScopeImpl
                    val composer = p1 as ComposerImpl
                    val changed = p2 as Int
                    // The composer receives the mask's low bit and whether the bits under 17
                    // differ from 16; a mask of 16 gives 16 and 17 = 16, so the second argument is
                    // false, while a mask of 0 makes it true.
                    if (composer.shouldExecute(changed and 1, changed and 17 != 16)) {
                        val start = stringResource(R.string.nova_artwork_library_update_start, composer)
                        // The policy and preserve-custom strings are joined with one space so they
                        // read as a single caption under the start label.
                        val caption =
                                stringResource(R.string.nova_artwork_library_update_policy, composer) +
                                        " " +
                                        stringResource(
                                                R.string.nova_artwork_library_update_preserve_custom,
                                                composer,
                                        )
                        // Clicking this row runs actions.onStartArtwork, and the joined caption
                        // goes in as the fourth argument.
                        NovaRow(
                                start,
                                actions.onStartArtwork,
                                null,
                                caption,
                                null,
                                null,
                                false,
                                null,
                                composer,
                                0,
                                244,
                        )
                    } else {
                        // When the body is skipped, the row keeps what it emitted on the last run.
                        composer.skipToGroupEnd()
                    }
                }

                // classId 1 and every other id run the same retry-all body, so either id can be
                // handed out for that row.
                1 -> {
                    val item = p0 as LazyItemScopeImpl
                    val composer = p1 as ComposerImpl
                    val changed = p2 as Int
                    if (composer.shouldExecute(changed and 1, changed and 17 != 16)) {
                        ArtworkRetryAll(actions, composer, 0)
                    } else {
                        composer.skipToGroupEnd()
                    }
                }

                else -> {
                    val item = p0 as LazyItemScopeImpl
                    val composer = p1 as ComposerImpl
                    val changed = p2 as Int
                    if (composer.shouldExecute(changed and 1, changed and 17 != 16)) {
                        ArtworkRetryAll(actions, composer, 0)
                    } else {
                        composer.skipToGroupEnd()
                    }
                }
            }
}

/** The name the options page builder (NovaLibraryPanelsLambda4) gives these rows. */
typealias NovaLibraryPanelsLambda53 = NovaLibraryPanelsKtExternalSyntheticLambda53
