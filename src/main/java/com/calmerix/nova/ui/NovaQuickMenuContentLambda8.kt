/*
 * Builds the quick menu panel body, with a header pinned at the top and a scrolling column beneath
 * it that takes the remaining height. The column lists a fixed sequence: the session strip, the
 * live-stream row, the optional quick keys, diagnosis and info blocks, the stability card, three
 * titled sections and a closing technical-details row. Every child reads the same quickMenuState
 * and reports through the same callbacks. pageScope.novaPlaceFocus supplies each fixed row's focus
 * modifier by action id. The three visibility flags are State values read during composition, so
 * changing one recomposes this body and adds or drops its block.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.novaControlDimension
import com.calmerix.nova.ui.panel.LocalNovaPanelDensity
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelDensity
import com.calmerix.nova.ui.panel.NovaSectionLabel
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.ui.panel.novaScrollEdgeFade

class NovaQuickMenuContentLambda8(val pageScope: NovaPageScopeImpl, val quickMenuState: MutableState<NovaQuickMenuUiState>, val callbacks: NovaQuickMenuCallbacks, val confirmState: NovaSplitConfirmState, val scrollState: ScrollState, val sectionTitle: String, val focus: NovaHudPreviewFocus, val secondSectionTitle: String, val thirdSectionTitle: String, val keysVisible: State<Boolean>, val doctorVisible: State<Boolean>, val infoVisible: State<Boolean>) : Function2<Composer, Int, Unit> {
  private val content: @Composable () -> Unit = {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      NovaQuickMenuHeader(pageScope, quickMenuState, callbacks, confirmState)
      // weight(1f, fill = true) makes the scroll region fill whatever height the header leaves.
      // The edge fade and verticalScroll share one scrollState, so both follow the same position.
      // Because padding comes after verticalScroll, the 8dp applies inside the scrolled content
      // rather than around the viewport.
      val sections = Modifier.fillMaxWidth(1f).weight(weight = 1f, fill = true).testTag(tag = "nova-cc-sections").novaScrollEdgeFade(scrollState).verticalScroll(state = scrollState, enabled = true, flingBehavior = null, reverseScrolling = false).padding(vertical = 8.dp)
      val novaPanelDensity = LocalNovaPanelDensity.current
      // Row gap is 4dp under Compact density and 6dp under any other density, passed through
      // novaControlDimension before use.
      Column(modifier = sections, verticalArrangement = Arrangement.spacedBy(space = novaControlDimension(if (novaPanelDensity == NovaPanelDensity.Compact) 4.dp else 6.dp), alignment = Alignment.Top), horizontalAlignment = Alignment.Start) {
        NovaQuickMenuSessionStrip(quickMenuState)
        val streamAction = quickMenuState.value.liveTuningAction
        // The state's liveTuningAction is copied with its caption wrapped in the formatted
        // nova_cc_current_stream string, and enabled is forced to true. As a result, this row
        // stays enabled whatever the state says.
        NovaQuickMenuRow(streamAction.copy(caption = stringResource(R.string.nova_cc_current_stream, streamAction.caption), enabled = true), callbacks, pageScope.novaPlaceFocus(NovaQuickMenuActionId.STREAM_DETAILS).testTag(tag = "nova-cc-live-tuning"), true)
        if (keysVisible.value) {
          // remember has no keys, so the selector is created once and the same instance reaches
          // NovaQuickKeys on each recomposition. Because it sits inside the if, it is discarded
          // when keysVisible turns false and rebuilt when it turns true again.
          val quickKeysSelector = remember { { uiState: NovaQuickMenuUiState -> uiState.quickKeyActions } }
          NovaQuickKeys(pageScope, quickMenuState, quickKeysSelector, callbacks)
        }
        if (doctorVisible.value) {
          NovaQuickMenuDiagnosisCard(pageScope, quickMenuState, callbacks)
          // The doctor-details action is rebuilt from string resources on each composition and is
          // shown only alongside the diagnosis card.
          NovaQuickMenuRow(NovaQuickMenuAction(NovaQuickMenuActionId.DOCTOR_DETAILS, stringResource(R.string.nova_cc_doctor_details), stringResource(R.string.nova_cc_supporting_details)), callbacks, pageScope.novaPlaceFocus(NovaQuickMenuActionId.DOCTOR_DETAILS), true)
        }
        if (infoVisible.value) {
          val infoSelector = remember { { uiState: NovaQuickMenuUiState -> uiState.infoActions } }
          NovaQuickMenuInfoCard(pageScope, quickMenuState, infoSelector, callbacks)
        }
        // The stability card has no visibility flag and is always composed.
        NovaQuickMenuStabilityCard(pageScope, quickMenuState, callbacks)
        NovaSectionLabel(sectionTitle, null)
        // The first section is built from overlay rows plus an opacity control, and both receive
        // focus. The other two sections get their rows from state selectors instead.
        NovaQuickMenuOverlayRows(pageScope, quickMenuState, callbacks, focus)
        NovaQuickMenuHudOpacityControl(pageScope, quickMenuState, callbacks, focus)
        NovaSectionLabel(secondSectionTitle, null)
        val secondSectionSelector = remember { { uiState: NovaQuickMenuUiState -> uiState.secondSectionActions } }
        NovaQuickMenuRows(pageScope, quickMenuState, secondSectionSelector, callbacks)
        NovaSectionLabel(thirdSectionTitle, null)
        val thirdSectionSelector = remember { { uiState: NovaQuickMenuUiState -> uiState.thirdSectionActions } }
        NovaQuickMenuRows(pageScope, quickMenuState, thirdSectionSelector, callbacks)
        // The technical-details row always closes the list.
        NovaQuickMenuRow(NovaQuickMenuAction(NovaQuickMenuActionId.TECHNICAL_DETAILS, stringResource(R.string.nova_cc_technical_details)), callbacks, pageScope.novaPlaceFocus(NovaQuickMenuActionId.TECHNICAL_DETAILS), true)
      }
    }
  }

  @OptIn(InternalComposeApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Composer, p2: Int) {
    // The content runs unless the low two bits of p2 equal 2 and the composer allows skipping. In
    // that case skipToGroupEnd keeps the previous output.
    if (p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
      // A composable lambda is compiled to a (Composer, Int) -> Unit function
      (content as (Composer, Int) -> Unit).invoke(p1, p2)
    } else {
      p1.skipToGroupEnd()
    }
  }
}
