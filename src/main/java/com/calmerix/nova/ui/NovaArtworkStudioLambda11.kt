package com.calmerix.nova.ui

import android.widget.ImageView
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter

// kind 0 reports an image view under "icon"; any other kind reports an animation's value and float velocity.
class NovaArtworkStudioLambda11(val kind: Int, val onValue: Function2<Any?, Any?, Unit>) : Function1<Any?, Unit> {
  /**
   * The argument must match the kind (an ImageView for kind 0), or the cast throws.
   */
  override fun invoke(arg: Any?) {
    when (this.kind) {
    0 -> {
      onValue(arg as ImageView, "icon")
    }
    else -> {
      // The velocity arrives as an AnimationVector1D, so the Float converter turns it back into a
      // plain Float.
      val converter = Float.VectorConverter
      val scope = arg as AnimationScope<Any?, AnimationVector1D>
      onValue(scope.value, converter.convertFromVector.invoke(scope.velocityVector))
    }
  }
  }
}
