/*
 * Packs two composable calls behind one Function2 that takes the composer and a change value. The
 * kind, fixed by whichever public constructor is used, decides which call runs. Each constructor
 * places its own values into the shared fields.
 */
package com.calmerix.nova.ui

import android.widget.ImageView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaSliderTrack
import kotlin.ranges.IntRange

// kind 0 draws a studio artwork image, kind 1 a slider track.
class NovaArtworkStudioLambda16 private constructor(val kind: Int, val label: String, val payload: Any?, val onAction: Function1<Any?, Unit>, val modifier: Modifier, val content: Any?, val flags: Int, val extraFlags: Int) : Function2<Any?, Any?, Unit> {

  /**
   * For the slider, i and i2 become flags and extraFlags, and invoke passes them back to
   * NovaSliderTrack in those same argument positions.
   */
  constructor(i: Int, range: IntRange, i2: Int, s: String, function0: Function0<Unit>, function1: Function1<Any?, Unit>, modifier: Modifier, i3: Int) : this(1, s, range, function1, modifier, function0, i, i2)

  constructor(s: String, s2: String, function11: Function1<Any?, Unit>, modifier: Modifier, scaleType: ImageView.ScaleType, i2: Int, i3: Int) : this(0, s, s2, function11, modifier, scaleType, i2, i3)
  
  override fun invoke(p1: Any?, p2: Any?) {
    when (kind) {
      // Bit 0 is set in the stored flags before they go through updateChangedFlags.
      0 -> NovaHaptics.StudioArtworkImage(label, payload as String, onAction, modifier, content as ImageView.ScaleType, p1 as Composer, updateChangedFlags(flags or 1), extraFlags)
      else -> NovaSliderTrack(flags, payload as IntRange, extraFlags, label, content as Function0<Unit>, onAction, modifier, p1 as Composer, updateChangedFlags(1))
    }
  }
}
