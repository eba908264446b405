/*
 * Renders an action's text block as a title with its chip, an optional label line and an optional
 * caption, spaced 4dp apart. The wide flag switches between two layouts. In wide mode every line
 * is composed even when blank, with fixed line limits. In narrow mode blank lines are dropped and
 * text may wrap freely. Colours come from the passed palette, and the muted flag overrides accent
 * colouring.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPanelType

class NovaQuickMenuContentLambda85(val action: NovaQuickMenuAction, val label: String, val wide: Boolean, val type: NovaPanelType, val muted: Boolean, val colors: NovaComposeColors, val weight: FontWeight, val variant: Int, val accentActive: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
  private val content: @Composable () -> Unit = {
    Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(space = 4.dp, alignment = Alignment.Top), horizontalAlignment = Alignment.Start) {
      NovaQuickMenuTitleAndChip({
        // The title gets 1 line when wide and up to variant lines otherwise.
        Text(text = action.label, color = if (muted) colors.textMuted else colors.textPrimary, fontWeight = weight, maxLines = if (wide) 1 else variant, style = type.rowTitle)
      }, action.chip)
      // A blank label is hidden only in narrow mode. With wide = true and an empty label, an empty
      // one-line Text is still emitted and keeps its slot.
      if (label.isBlank() && !wide) {
        // nothing to show
      } else {
        // Colour precedence runs muted, then textSecondary. Otherwise an active accentActive gives
        // accentOnControl, and accent is used otherwise. Reading accentActive.value here
        // recomposes this block when it changes.
        Text(text = label, color = if (muted) colors.textSecondary else if (accentActive.value) colors.accentOnControl else colors.accent, fontWeight = weight, overflow = TextOverflow.Ellipsis, maxLines = if (wide) 1 else Int.MAX_VALUE, style = type.caption)
      }
      if (action.caption.isBlank() && !wide) {
        // nothing to show
      } else {
        // A wide caption is held to exactly two lines, so a one-line caption still takes two lines
        // of height. A narrow caption takes at least one line with no upper bound.
        Text(text = action.caption, color = colors.textSecondary, overflow = TextOverflow.Ellipsis, maxLines = if (wide) 2 else Int.MAX_VALUE, minLines = if (wide) 2 else 1, style = type.caption)
      }
    }
  }

  @OptIn(InternalComposeApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Composer, p2: Int) {
    // The content is skipped under the same rule as the other blocks: the low two bits of p2 equal
    // 2 and the composer agrees to skip.
    if (p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
      // A composable lambda is compiled to a (Composer, Int) -> Unit function
      (content as (Composer, Int) -> Unit).invoke(p1, p2)
    } else {
      p1.skipToGroupEnd()
    }
  }
}
