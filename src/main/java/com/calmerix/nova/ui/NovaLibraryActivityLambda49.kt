/*
 * Provides the content of an animated-visibility block that shows the cinematic controller hints
 * at full width, but only while the activity's choose-space view is hidden. When that view is
 * visible, an empty replace group keeps the slot structure of the two branches apart.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaLibraryActivityLambda49(
    val activity: NovaLibraryActivity,
    val hints: List<String>,
    val hintLabel: String?,
    val showHints: Boolean,
) : Function3<
  AnimatedVisibilityScope,
  Composer,
  Int,
  Unit,
> {
  override fun invoke(
    scope: AnimatedVisibilityScope,
    composer: Composer,
    changed: Int,
  ) {
    // `scope` is never checked for changes; the body runs unless the masked flags equal exactly
    // 16, which lets it be skipped.
    if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
      if (!activity.chooseSpaceVisible) {
        composer.startReplaceGroup(-1363212242)
        val appStates: Modifier = Modifier.fillMaxWidth(1.0f)
        NovaSpaceUiState.NovaLibraryCinematicControllerHints(
          hints,
          hintLabel,
          showHints,
          appStates,
          composer,
          3072,
        )
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(-1362928747)
        composer.endReplaceGroup()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
