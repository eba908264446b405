package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** The spring the panel opens, closes and settles with after a drag. */
internal val PanelSpring = spring<Float>(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)

/** Semantics: how the panel is placed, "edge" or "sheet". */
val NovaPanelPlacementKey = SemanticsPropertyKey<String>("NovaPanelPlacement")
private var SemanticsPropertyReceiver.novaPanelPlacement by NovaPanelPlacementKey

/** An edge panel in a landscape window at least 480 dp wide; a bottom sheet otherwise. */
fun novaUsesEdgePanel(width: Dp, height: Dp): Boolean = width > height && width >= 480.dp

/** The panel's width on an edge for a page [width] kind. */
fun novaPanelWidth(width: NovaPanelWidth, window: Dp): Dp = when (width) {
    NovaPanelWidth.Standard -> 380.dp
    NovaPanelWidth.Wide -> 480.dp
    NovaPanelWidth.Grid -> 560.dp
    NovaPanelWidth.Full -> window
}.coerceAtMost(window)

/** Dims what lies under the panel; a press outside the panel closes it. */
@Composable
fun NovaPanelScrim(alpha: Float, onDismiss: () -> Unit, onPress: () -> Unit = {}) {
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f * alpha))
            .clickable(remember { MutableInteractionSource() }, null) { onPress(); onDismiss() },
    )
}

/** The optimized build's call form of [NovaPanelScrim]. */
fun NovaPanelScrim(alpha: Float, onDismiss: () -> Unit, onPress: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) { NovaPanelScrim(alpha, onDismiss, onPress) }

/** The panel over the screen while [state] holds pages: scrim plus edge panel or bottom sheet. */
@Composable
fun NovaPanelFrame(
    state: NovaPanelState,
    modifier: Modifier = Modifier,
    content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit = {},
) {
    if (!state.isOpen) return
    BoxWithConstraints(modifier.fillMaxSize()) {
        NovaPanelScrim(1f, state::close)
        val page = state.top?.page ?: return@BoxWithConstraints
        if (novaUsesEdgePanel(maxWidth, maxHeight)) {
            NovaEdgePanel(state, Modifier.width(novaPanelWidth(page.width, maxWidth)), content)
        } else {
            NovaPanelSheet(state, Modifier.heightIn(max = maxHeight * 0.88f), content)
        }
    }
}

@Composable
fun NovaEdgePanel(state: NovaPanelState, modifier: Modifier, content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit) {
    val align = if (state.edge == NovaEdge.Start) Alignment.CenterStart else Alignment.CenterEnd
    Box(Modifier.fillMaxSize(), contentAlignment = align) {
        NovaPageStackHost(
            state,
            modifier.fillMaxHeight().semantics { novaPanelPlacement = "edge" }
                .background(LocalNovaComposeColors.current.dialog),
            content,
        )
    }
}

@Composable
fun NovaPanelSheet(state: NovaPanelState, modifier: Modifier, content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        NovaPageStackHost(
            state,
            modifier.fillMaxWidth().semantics { novaPanelPlacement = "sheet" }
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(LocalNovaComposeColors.current.dialog),
            content,
        )
    }
}
