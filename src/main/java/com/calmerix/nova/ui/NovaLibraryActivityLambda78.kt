/*
 * Restarts one of three composables with the arguments it captured, chosen by classId. Case 0
 * redraws the activity's library loading grid, case 1 the Nova theme, and any other value the
 * panel hint bar. The secondary constructor always picks case 0. Each case ORs 1 into a packed
 * value before updateChangedFlags. Case 0 uses flags for this, while cases 1 and 2 use count and
 * pass flags through unchanged as the last argument.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.panel.NovaPanelHintBar

/**
 * Recomposition restart lambdas for the library loading grid, the Nova theme and the panel hint bar.
 */
internal class NovaLibraryActivityLambda78(
    private val count: Int,
    private val flags: Int,
    private val classId: Int,
    private val subject: Any?,
    private val element: Any?,
) : (Any?, Any?) -> Any? {

    /**
     * Stores the activity in subject and the layout mode in element, which case 0 casts back.
     */
    constructor(
        activity: NovaLibraryActivity,
        count: Int,
        layoutMode: NovaLibraryLayoutMode,
        flags: Int,
    ) : this(count, flags, 0, activity, layoutMode)

    override fun invoke(composer: Any?, changed: Any?): Any? = when (classId) {
        0 -> run {
            val activity = subject as NovaLibraryActivity
            val layoutMode = element as NovaLibraryLayoutMode
            val composer = composer as ComposerImpl
            // Setting the low bit changes flags 6 into 7 before the update; a value of 7 stays 7.
            activity.NovaLibraryLoadingGrid(count, layoutMode, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
            Unit
        }
        1 -> run {
            val content = subject as Int?
            val scope = element as ComposableLambdaImpl
            val composer = composer as ComposerImpl
            NovaComposeTheme(
                content,
                scope,
                composer,
                AnchoredGroupPath.updateChangedFlags(count or 1),
                flags,
            )
            Unit
        }
        else -> run {
            val hints = subject as List<*>
            val rawHints = element as Modifier
            val composer = composer as ComposerImpl
            NovaPanelHintBar(
                hints,
                rawHints,
                composer,
                AnchoredGroupPath.updateChangedFlags(count or 1),
                flags,
            )
            Unit
        }
    }
}
