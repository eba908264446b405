package com.calmerix.nova.ui.panel

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaPageScopeActions
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import kotlinx.coroutines.android.awaitFrame

/** True for the page on top of the stack; only that page takes input. */
val LocalNovaPageIsTop = compositionLocalOf { true }

/** False once the page has answered (acted or left); further presses do nothing. */
val LocalNovaPageMayAct = compositionLocalOf { true }

/** What confirm does on the focused control, published by focused leaves ([NovaFocusHint]). */
@JvmField
internal val LocalNovaFocusHint = compositionLocalOf { NovaFocusHintState() }

/**
 * Shows the top page of [state]: a header (back to the page below, with its title) and the page's
 * body. Shared pages ([NovaCommonPage]) draw themselves; any other page is drawn by [content].
 * The back key leaves the top page.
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
    val below = state.entries.getOrNull(state.entries.size - 2)
    val holder = rememberSaveableStateHolder()
    val view = LocalView.current
    val focusHint = remember { NovaFocusHintState() }
    BackHandler(enabled = true) { if (!state.pop()) state.close() }
    key(entry.id) {
        val pageState = remember { mutableStateOf(entry.page) }
        val scope = remember { NovaPageScopeImpl(state, entry, view, pageState, {}, onBack ?: { if (!state.pop()) state.close() }) }
        CompositionLocalProvider(
            LocalNovaPageIsTop provides scope.isTop,
            LocalNovaPageMayAct provides scope.mayAct,
            LocalNovaFocusHint provides focusHint,
        ) {
            Column(modifier) {
                NovaPageHeader(entry.page.title, below?.page?.title, if (below != null) ({ NovaPageScopeActions(scope, 5)() }) else null, Modifier, entry.page.headerEnd ?: headerEnd)
                holder.SaveableStateProvider(entry.id) {
                    Box(Modifier.weight(1f, fill = false)) {
                        if (entry.page is NovaCommonPage) NovaCommonPageBody(scope, entry.page as NovaCommonPage)
                        else scope.content(entry.page)
                    }
                }
            }
        }
        // Focus goes back to where it was on this page, else to the page's first target.
        LaunchedEffect(Unit) {
            awaitFrame()
            val target = entry.requesters[entry.focusKey] as? FocusRequester ?: entry.initialRequester
            runCatching { target.requestFocus() }
            entry.shown = true
        }
    }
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
