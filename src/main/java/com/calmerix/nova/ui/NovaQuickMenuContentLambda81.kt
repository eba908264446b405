/*
 * Shows the given text as a row title in the theme's primary text colour, composed through a
 * (Composer, Int) entry point. That entry point skips the body when the composer reports nothing
 * changed.
 */
package com.calmerix.nova.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.novaPanelType

class NovaQuickMenuContentLambda81(val text: String) : Function2<Composer, Int, Unit> {
  private val content: @Composable () -> Unit = {
    Text(text = text, color = LocalNovaComposeColors.current.textPrimary, style = novaPanelType.rowTitle)
  }

  @OptIn(InternalComposeApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Composer, p2: Int) {
    // When the low two bits of p2 equal 2 and skipping is allowed, the earlier Text is reused.
    if (p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
      // A composable lambda is compiled to a (Composer, Int) -> Unit function
      (content as (Composer, Int) -> Unit).invoke(p1, p2)
    } else {
      p1.skipToGroupEnd()
    }
  }
}
