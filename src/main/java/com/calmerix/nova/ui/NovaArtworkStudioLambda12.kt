/*
 * Lays out the artwork studio inside a BoxWithConstraints scope. It checks the available width,
 * builds the main pane from NovaArtworkStudioLambda17 and the artwork pane from
 * NovaArtworkStudioLambda18, and places the two panes in a row or stacks them. Below the panes it
 * shows the state's error message. While a candidate is selected or a match is being cleared, it
 * also shows the studio button cells built by NovaHostConsoleLambda19. Every constructor value is
 * passed on to those lambdas, apart from the colors, which style the error text.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.ui.compose.NovaComposeColors
import kotlin.Function0
import kotlin.Function1
import kotlin.Function2
import kotlin.Function3

/**
 * The first twelve values go to the main pane. The artwork pane gets state, onRetry, onSave,
 * onArtwork, cellSize and cellContent. The button cells get state, onClose, buttonContent, enabled
 * and selectedState. So state, onArtwork and onClose each reach more than one child.
 */
class NovaArtworkStudioLambda12(val state: NovaArtworkStudioState, val candidateState: MutableState<Any?>, val onSearch: Function1<Any?, Unit>, val onSelect: Function1<Any?, Unit>, val onCandidate: Function2<Any?, Any?, Unit>, val onClear: Function0<Unit>, val onQuery: Function1<Any?, Unit>, val onPick: Function1<Any?, Unit>, val onArtwork: Function2<Any?, Any?, Unit>, val onReset: Function0<Unit>, val onApply: Function0<Unit>, val onClose: Function1<Any?, Unit>, val onRetry: Function1<Any?, Unit>, val onSave: Function2<Any?, Any?, Unit>, val cellSize: Float, val cellContent: Function3<Any?, Any?, Any?, Unit>, val colors: NovaComposeColors, val buttonContent: Function2<Any?, Any?, Unit>, val enabled: Boolean, val selectedState: MutableState<Any?>) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
  override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
  
    // The content is a receiver lambda, so maxWidth reads the constraints of the scope it is
    // finally invoked with, which is the scope handed to invoke.
    val content: @Composable BoxWithConstraintsScope.() -> Unit = {
      
      // Two panes side by side from 620dp on, stacked below that.
      val wide = maxWidth >= 620.dp
      val mainPane = rememberComposableLambda(-448725898, true, NovaArtworkStudioLambda17(state, candidateState, onSearch, onSelect, onCandidate, onClear, onQuery, onPick, onArtwork, onReset, onApply, onClose))
      val artworkPane = rememberComposableLambda(-655893122, true, NovaArtworkStudioLambda18(state, onRetry, onSave, onArtwork, wide, Dp(cellSize), cellContent))
    Column(modifier = Modifier.fillMaxWidth(1f)) {
      // Exactly 620dp takes the row branch, while 619dp falls to the stacked branch.
      if (wide) {
        // Both panes have weight 1f, so they split the width left after the 16dp gap. For example,
        // 700dp gives each pane (700 - 16) / 2 = 342dp.
        Row(modifier = Modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start), verticalAlignment = Alignment.Top) {
          Column(modifier = Modifier.weight(1f)) { mainPane.invoke(this, currentComposer, 54) }
          Column(modifier = Modifier.weight(1f)) { artworkPane.invoke(this, currentComposer, 54) }
        }
      } else {
        // In the narrow layout the panes stack at full width with no gap between them, main pane
        // first.
        Column(modifier = Modifier.fillMaxWidth(1f)) { mainPane.invoke(this, currentComposer, 54) }
        Column(modifier = Modifier.fillMaxWidth(1f)) { artworkPane.invoke(this, currentComposer, 54) }
      }
      // Copied to a local so the null check smart-casts it to a non-null String for Text.
      val message = state.error
      if (message != null) {
        // The semantics block is remembered, so recompositions reuse one instance instead of
        // building a new one each time.
        val semanticsBlock = remember { NovaHostConsoleLambda1(12) }
        Text(text = message, modifier = Modifier.padding(top = 8.dp).semantics(properties = semanticsBlock as SemanticsPropertyReceiver.() -> Unit).testTag("nova-artwork-studio-error"), color = colors.warning, fontSize = 12.sp)
      }
      // The buttons sit 10dp below the panes and show while either condition holds. They vanish
      // once there is no selected candidate and no match is being cleared.
      if (state.selectedCandidate != null || state.clearingMatch) NovaHaptics.NovaStudioButtonCells_uFdPcIQ(Modifier.padding(top = 10.dp), 0.0f, rememberComposableLambda(-1051324548, true, NovaHostConsoleLambda19(state, onClose, buttonContent, enabled, selectedState)), currentComposer, 390, 2)
    }
    }

  // A composable lambda compiles to a ComposableLambda, invoked with the composer and the change flags.
  val block = content as androidx.compose.runtime.internal.ComposableLambda
  block(scope, composer, changed)
  }
}
