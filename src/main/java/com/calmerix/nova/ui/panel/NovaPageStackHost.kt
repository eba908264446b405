package com.calmerix.nova.ui.panel

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaFormFactor

/** True for the page on top of the stack; only that page takes input. */
val LocalNovaPageIsTop = compositionLocalOf { true }

/** False once the page has answered (acted or left); further presses do nothing. */
val LocalNovaPageMayAct = compositionLocalOf { true }

/** What confirm does on the focused control, published by focused leaves ([NovaFocusHint]). */
@JvmField
internal val LocalNovaFocusHint = compositionLocalOf { NovaFocusHintState() }

/**
 * Shows the top page of [state] through the first commit's page lambdas (NovaPageStackHostLambda21:
 * the page scope and the page locals; 28: the page's saveable state; 29: header, back to the page
 * below with its title, and body). Shared pages ([NovaCommonPage]) draw themselves; any other page is
 * drawn by [content]. The back key leaves the top page.
 */
@Composable
fun NovaPageStackHost(
    state: NovaPanelState,
    modifier: Modifier = Modifier,
    content: @Composable NovaPageScopeImpl.(NovaPage) -> Unit = {},
    onBack: (() -> Unit)? = null,
    headerEnd: (@Composable () -> Unit)? = null,
) {
    val entry = state.top ?: return
    val holder = rememberSaveableStateHolder()
    val view = LocalView.current
    val focusHint = remember { NovaFocusHintState() }
    val pageState = remember { mutableStateOf(entry.page) }
    val rail = remember { mutableStateOf<(() -> Unit)?>(null) }
    val formFactor = LocalNovaFormFactor.current
    val density = LocalNovaPanelDensity.current
    BackHandler(enabled = true) { if (!state.pop()) state.close() }
    val pages = remember(state, view, holder, content, onBack, headerEnd, formFactor, density) {
        @Suppress("UNCHECKED_CAST")
        NovaPageStackHostLambda21(focusHint, state, view, pageState, onBack ?: { if (!state.pop()) state.close() }, rail, holder, 0,
            (headerEnd ?: {}) as Function2<Composer, Int, Unit>, 0f, formFactor, density,
            { s: Any?, p: Any?, c: Composer, _: Int -> runComposable(c) { (s as NovaPageScopeImpl).content(p as NovaPage) } } as Function4<Float, Float, Composer, Int, Unit>)
    }
    @Suppress("UNCHECKED_CAST")
    AnimatedContent(entry, modifier, { EnterTransition.None togetherWith ExitTransition.None },
        contentKey = `NovaGridKt$$ExternalSyntheticLambda0`(22) as (NovaStackEntry) -> Any?,
        content = pages as @Composable AnimatedContentScope.(NovaStackEntry) -> Unit)
}

/**
 * The optimized build's call form of [NovaPageStackHost]. Of its eleven arguments the host reads the
 * state, modifier, back action (4), default header end (7) and page content (10); the default mask
 * numbers arguments 8-10 from bit 9 (the optimizer dropped a parameter at bit 8).
 */
fun NovaPageStackHost(
    state: NovaPanelState, modifier: Modifier?, p2: Boolean, p3: Function1<*, *>?, onBack: Function0<*>?, p5: List<*>?, p6: List<*>?,
    headerEnd: Function2<Composer, Int, *>?, p8: Boolean, p9: Function1<*, *>?, content: Function4<*, *, *, *, *>?,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) = runComposable(composer) {
    @Suppress("UNCHECKED_CAST")
    val page = (if (default and (1 shl 11) != 0) null else content)?.let { c ->
        // A remembered composable lambda counts only as a 2-argument function to a cast: it is called through its own invoke.
        if (c is androidx.compose.runtime.internal.ComposableLambda) { s: NovaPageScopeImpl, p: NovaPage, k: Composer, ch: Int -> c(s, p, k, ch); Unit }
        else c as (NovaPageScopeImpl, NovaPage, Composer, Int) -> Unit
    }
    NovaPageStackHost(
        state, if (default and 2 != 0 || modifier == null) Modifier else modifier,
        { p -> page?.invoke(this, p, currentComposer, 0) },
        (if (default and 16 != 0) null else onBack)?.let { b -> { b() } },
        (if (default and 128 != 0) null else headerEnd)?.let { h -> { h(currentComposer, 0) } },
    )
}

/** Page title; with [onBack] a back control showing the previous page's title. */
@Composable
fun NovaPageHeader(
    title: String,
    prevTitle: String?,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    headerEnd: (@Composable () -> Unit)? = null,
) {
    val colors = LocalNovaComposeColors.current
    val type = novaPanelType
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        if (onBack != null) {
            val back = androidx.compose.ui.res.stringResource(R.string.nova_panel_back)
            Text(
                "‹ " + (prevTitle ?: back),
                color = colors.accentText,
                style = type.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.clickable(role = Role.Button, onClickLabel = back, onClick = onBack)
                    .semantics { contentDescription = back }.padding(vertical = 4.dp),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = colors.textPrimary, style = type.pageTitle, modifier = Modifier.weight(1f).semantics { heading() })
            headerEnd?.invoke()
        }
    }
}

/** Back (key or gesture) runs [onBack] while [enabled]. */
@Composable
fun NovaBackHandler(enabled: Boolean = true, onBack: () -> Unit) = BackHandler(enabled, onBack)

/** The optimized build's call form of [NovaBackHandler]. */
fun NovaBackHandler(enabled: Boolean, onBack: () -> Unit, composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { NovaBackHandler(enabled, onBack) }
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(composer, changed)
}

/** Publishes [hint] to LocalNovaFocusHint while this leaf holds focus. */
fun Modifier.novaFocusHint(hint: NovaFocusHint): Modifier = then(NovaFocusHintElement(hint))

/**
 * The optimized build's call form of [NovaPageHeader] (NovaPageStackHostLambda29): [onBack] leads back
 * to the page below, so the back control shows only when there is one; [headerEnd] is a page's own
 * composable slot or the host's `(Composer, Int)` one.
 */
@Suppress("UNCHECKED_CAST")
fun NovaPageHeader(title: String, prevTitle: String?, onBack: Function0<*>, modifier: Modifier, headerEnd: Any?, composer: Composer, changed: Int) =
    runComposable(composer) {
        NovaPageHeader(title, prevTitle, if (prevTitle != null) ({ onBack() }) else null, modifier,
            (headerEnd as Function2<Composer, Int, *>?)?.let { h -> { h(currentComposer, 0) } })
    }

/**
 * The controller hints ([hints]: NovaControllerHint) along a panel's edge (key glyph, then what it does), each drawn by the first
 * commit's hint row (GameLambda84's last case); [default] bit 2 leaves [modifier] out. Its restart
 * scope is NovaLibraryActivityLambda78 (2).
 */
@Suppress("UNCHECKED_CAST")
fun NovaPanelHintBar(hints: List<*>, modifier: Modifier?, composer: Composer, changed: Int, default: Int) {
    val c = composer.startRestartGroup(0x4E504842)
    val shown = if (default and 2 != 0 || modifier == null) Modifier else modifier
    runComposable(c) {
        Row(shown, horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            (com.calmerix.nova.GameLambda84(hints, novaPanelType, LocalNovaComposeColors.current,
                androidx.compose.foundation.shape.RoundedCornerShape(4.dp), -1) as Function3<Any?, Composer, Int, Any?>)(this, currentComposer, 0)
        }
    }
    c.endRestartGroup()?.updateScope(com.calmerix.nova.ui.NovaLibraryActivityLambda78(changed, default, 2, hints, shown) as (Composer, Int) -> Unit)
}
