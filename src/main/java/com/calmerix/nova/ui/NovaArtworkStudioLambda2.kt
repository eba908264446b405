/*
 * Holds every argument of one NovaArtworkComposition call along with its changed flags, so the
 * composable can be run again later with exactly the same inputs. The incoming changed value is
 * ignored, and the flags stored at capture time are used instead.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Restarts [NovaHaptics.NovaArtworkComposition] with the captured arguments. */
class NovaArtworkStudioLambda2(
    val headlineId: String,
    val state: NovaArtworkStudioState,
    val compact: Boolean,
    val onSurfacePreview: Function1<*, *>,
    val title: Function2<*, *, *>,
    val bottomContent: Function2<*, *, *>,
    val surfacePreviewModifier: Modifier,
    val viewportWidthDp: Dp,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Sets bit 0 of the stored flags and passes them through updateChangedFlags before the
        // call.
        val flags = updateChangedFlags(changedFlags or 1)
        NovaHaptics.NovaArtworkComposition(
            headlineId, state, compact, onSurfacePreview, title, bottomContent, surfacePreviewModifier,
            viewportWidthDp, composer, flags
        )
    }
}
