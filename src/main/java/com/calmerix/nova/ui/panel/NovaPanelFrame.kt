package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** The spring the panel opens, closes and settles with after a drag. */
internal val PanelSpring = spring<Float>(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)

/** Semantics: how the panel is placed, "edge" or "sheet". */
@JvmField val NovaPanelPlacementKey = SemanticsPropertyKey<String>("NovaPanelPlacement")
private var SemanticsPropertyReceiver.novaPanelPlacement by NovaPanelPlacementKey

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

/**
 * The panel over the screen while [state] holds pages: scrim plus edge panel or bottom sheet. A drag
 * of more than 30 % of the panel's size towards its edge closes it.
 */
@Composable
fun NovaPanelFrame(
    state: NovaPanelState,
    modifier: Modifier = Modifier,
    content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit = {},
) {
    DisposableEffect(state) {
        state.framed++
        onDispose { state.framed-- }
    }
    // Closed, the panel gives the focus back to its opener, unless a window of its own does so as it closes.
    val surfaces = of(LocalContext.current as android.app.Activity)
    LaunchedEffect(state.isOpen) {
        if (!state.isOpen && surfaces.window == null) surfaces.restoreFocus(state.closedReturnFocus.also { state.closedReturnFocus = NovaFocusReturn.None.INSTANCE })
    }
    NovaPanelFrameBody(state, modifier, content)
}

/** The panel's scrim and edge panel or sheet, drawn in the screen or in the panel's window. */
@Composable
internal fun NovaPanelFrameBody(state: NovaPanelState, modifier: Modifier, content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit) {
    if (!state.isOpen) return
    val page = state.top?.page ?: return
    NovaPanelFrame(state.edge, page.width, true, state::close, {}, modifier, NovaScrim.Screen, false) { NovaPageStackHost(state, Modifier, content) }
}

/**
 * The frame of a panel on [edge], [width] wide: its scrim (none for [NovaScrim.None]) and edge panel or
 * sheet around [content], sliding in with the panel spring (already in with [reduceMotion]). A press on
 * the scrim or a drag of more than 30 % of the panel's size runs [onDismiss]; [onClosed] runs once the
 * frame has left the screen. [explicitWidth] is not read here.
 */
@Composable
@JvmName("NovaPanelFrameContent")
fun NovaPanelFrame(
    edge: NovaEdge, width: NovaPanelWidth, explicitWidth: Boolean, onDismiss: () -> Unit, onClosed: () -> Unit,
    modifier: Modifier, scrim: NovaScrim, reduceMotion: Boolean, content: @Composable () -> Unit,
) {
    val dismiss by rememberUpdatedState(onDismiss)
    val closed by rememberUpdatedState(onClosed)
    val pulled = remember { mutableFloatStateOf(0f) }
    val drag = remember {
        PanelDrag({ pulled.floatValue = 0f }, { f -> pulled.floatValue = (pulled.floatValue + f).coerceAtLeast(0f) },
            { if (pulled.floatValue > 0.3f) dismiss(); pulled.floatValue = 0f })
    }
    // The panel slides in with the panel spring as it opens.
    val progress = remember { Animatable(if (reduceMotion) 1f else 0f) }
    LaunchedEffect(progress) { animateDragPanelSpring(progress) }
    DisposableEffect(Unit) { onDispose { closed() } }
    BoxWithConstraints(modifier.fillMaxSize()) {
        if (scrim != NovaScrim.None) NovaPanelScrim(1f, dismiss)
        // Over a scrim the panel keeps the D-pad's focus: a move out of it is cancelled (case 20's exit).
        @Suppress("UNCHECKED_CAST")
        val trap = if (scrim == NovaScrim.None) Modifier
            else Modifier.focusProperties(`NovaGridKt$$ExternalSyntheticLambda0`(20) as FocusProperties.() -> Unit).focusGroup()
        val host = rememberComposableLambda(-1871755806, true, @Composable { Box(trap) { content() } })
        // Edge panel or sheet, and over a stream the span the edge panel covers, are the first commit's NovaPanelFrameLambda23 (0).
        NovaPanelFrameLambda23(this, width, progress, drag, true, LocalNovaPanelDensity.current,
            LocalContext.current is com.calmerix.nova.Game, edge, host as ComposableLambdaImpl)(currentComposer, 0)
    }
}

/** The optimized build's call form of [NovaPanelFrame]; [content] is a composable `() -> Unit`. */
fun NovaPanelFrame(
    edge: NovaEdge, width: NovaPanelWidth, explicitWidth: Boolean, onDismiss: kotlin.jvm.functions.Function0<*>,
    onClosed: kotlin.jvm.functions.Function0<*>, modifier: Modifier, scrim: NovaScrim, reduceMotion: Boolean,
    content: Function2<Composer, Int, *>, composer: Composer, changed: Int, changed1: Int,
) = runComposable(composer) {
    NovaPanelFrame(edge, width, explicitWidth, { onDismiss() }, { onClosed() }, modifier, scrim, reduceMotion) { content(currentComposer, 0) }
}

/**
 * The panel on [side], [panelWidth] wide, drawn out as far as [slide] says (1 open); dragged towards
 * its edge with [drag] while [dragEnabled].
 */
@Composable
@JvmName("NovaEdgePanelContent")
fun NovaEdgePanel(
    scope: BoxWithConstraintsScope, side: NovaEdge, panelWidth: Dp, isFullScreen: Boolean, slide: () -> Float,
    drag: PanelDrag, dragEnabled: Boolean, content: @Composable () -> Unit,
) = with(scope) {
    val dragWidthPx = remember { mutableFloatStateOf(1f) }
    // A drag towards the panel's edge moves it closed: leftwards for a start panel, rightwards for an end one.
    val dragHandler = remember(drag, side) { NovaEdgePanelDragHandler(drag, side != NovaEdge.Start, dragWidthPx) }
    Box(
        Modifier.align(if (side == NovaEdge.Start) Alignment.CenterStart else Alignment.CenterEnd)
            .width(if (isFullScreen) maxWidth else panelWidth).fillMaxHeight()
            .offset(NovaPanelFrameLambda9(slide, dragWidthPx.floatValue, side == NovaEdge.Start))
            .semantics { novaPanelPlacement = "edge" }
            .background(LocalNovaComposeColors.current.dialog)
            .onSizeChanged { dragWidthPx.floatValue = it.width.toFloat() }
            .then(if (dragEnabled) Modifier.pointerInput(drag, dragHandler) else Modifier),
    ) { content() }
}

/** The optimized build's call form of [NovaEdgePanel]; [content] is a composable `() -> Unit`. */
fun NovaEdgePanel(
    scope: BoxWithConstraintsScope, side: NovaEdge, panelWidth: Dp, isFullScreen: Boolean, slide: Function0<*>,
    drag: PanelDrag, dragEnabled: Boolean, content: Function2<Composer, Int, *>, composer: Composer, changed: Int,
) = runComposable(composer) { NovaEdgePanel(scope, side, panelWidth, isFullScreen, { slide() as Float }, drag, dragEnabled) { content(currentComposer, 0) } }

/** The bottom sheet, at most [maxPanelHeight] tall, drawn up as far as [slide] says; dragged down with [drag] while [dragEnabled]. */
@Composable
@JvmName("NovaPanelSheetContent")
fun NovaPanelSheet(
    scope: BoxScope, maxPanelHeight: Dp, isFullScreen: Boolean, slide: () -> Float,
    drag: PanelDrag, dragEnabled: Boolean, content: @Composable () -> Unit,
) = with(scope) {
    val heightPx = remember { mutableIntStateOf(1) }
    val dragHandler = remember(drag) { panelSheetDragHandler(drag, heightPx) }
    Box(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth().heightIn(max = maxPanelHeight)
            .offset { IntOffset(0, ((1f - slide()) * heightPx.intValue).roundToInt()) }
            .semantics { novaPanelPlacement = "sheet" }
            .then(if (isFullScreen) Modifier else Modifier.clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)))
            .background(LocalNovaComposeColors.current.dialog)
            .onSizeChanged { heightPx.intValue = it.height }
            .then(if (dragEnabled) Modifier.pointerInput(drag, dragHandler) else Modifier),
    ) { content() }
}

/** The optimized build's call form of [NovaPanelSheet]; [content] is a composable `() -> Unit`. */
fun NovaPanelSheet(
    scope: BoxScope, maxPanelHeight: Dp, isFullScreen: Boolean, slide: Function0<*>,
    drag: PanelDrag, dragEnabled: Boolean, content: Function2<Composer, Int, *>, composer: Composer, changed: Int,
) = runComposable(composer) { NovaPanelSheet(scope, maxPanelHeight, isFullScreen, { slide() as Float }, drag, dragEnabled) { content(currentComposer, 0) } }

/** The panel's window content: the page stack of [surfaces]; [frame] is told whether the panel is open. */
@Composable
@JvmName("NovaSurfacesWindowContentBody")
fun NovaSurfacesWindowContent(surfaces: NovaSurfaces, frame: (Boolean) -> Unit) {
    val open = surfaces.panel.isOpen
    NovaPanelFrameBody(surfaces.panel, Modifier) {}
    LaunchedEffect(open) { frame(open) }
}

/** The optimized build's call form of [NovaSurfacesWindowContent]. */
@Suppress("UNCHECKED_CAST")
fun NovaSurfacesWindowContent(surfaces: NovaSurfaces, frame: Function1<*, *>, composer: Composer, changed: Int) =
    runComposable(composer) { NovaSurfacesWindowContent(surfaces, frame as (Boolean) -> Unit) }

/** The span of the screen that an edge panel over a stream covers (NovaPanelFrameLambda23), or null. */
val LocalNovaStreamCover = androidx.compose.runtime.compositionLocalOf<NovaStreamCover?> { null }

/**
 * The panel layer of [state]: while it holds pages, its frame (NovaSurfacesLambda2) with [buttons] acted on
 * through [onButtonAction] and each page drawn by [content]; the frame counts as present from its opening
 * until it has left the screen. [outerClick], [crumbs], [onSheetBack] and [onCrumbTapped] are not read here.
 */
@Composable
@JvmName("NovaSurfacesLayerContent")
fun NovaSurfacesLayer(
    state: NovaPanelState, buttons: List<*>, scrim: NovaScrim, content: kotlin.jvm.functions.Function4<*, *, *, *, *>, outerClick: () -> Unit,
    modifier: Modifier, explicitWidth: Boolean, crumbs: List<*>, onButtonAction: (Any?) -> Unit, onSheetBack: (Any?) -> Unit,
    onCrumbTapped: (Any?) -> Unit,
) {
    val framePresent = remember { mutableStateOf<Any?>(false) }
    val open = state.isOpen
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(open, block = NovaSurfacesLayerEffect(open, framePresent, null, 0) as suspend CoroutineScope.() -> Unit)
    val page = state.top?.page ?: return
    @Suppress("UNCHECKED_CAST")
    Box(modifier) {
        NovaSurfacesLambda2(state, false, page.width, explicitWidth, scrim, false, framePresent as MutableState<Boolean>,
            onButtonAction, buttons, content).invoke(currentComposer, 0)
    }
}

/** The optimized build's call form of [NovaSurfacesLayer]. */
@Suppress("UNCHECKED_CAST")
fun NovaSurfacesLayer(
    state: NovaPanelState, buttons: List<*>, scrim: NovaScrim, content: kotlin.jvm.functions.Function4<*, *, *, *, *>, outerClick: kotlin.jvm.functions.Function0<*>,
    modifier: Modifier, explicitWidth: Boolean, crumbs: List<*>, onButtonAction: kotlin.jvm.functions.Function1<*, *>,
    onSheetBack: kotlin.jvm.functions.Function1<*, *>, onCrumbTapped: kotlin.jvm.functions.Function1<*, *>, composer: Composer, changed: Int, changed1: Int,
) = runComposable(composer) {
    NovaSurfacesLayer(state, buttons, scrim, content, { outerClick() }, modifier, explicitWidth, crumbs,
        onButtonAction as (Any?) -> Unit, onSheetBack as (Any?) -> Unit, onCrumbTapped as (Any?) -> Unit)
}
