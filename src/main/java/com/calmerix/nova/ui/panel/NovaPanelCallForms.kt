package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

// The panel toolkit's members in the call forms of the optimized build (mangled names, `$default` forms with
// their default masks, the composer passed by hand), as the first commit's merged lambdas call them.

/** The grid's merged lambda under the name its callers give it. */
typealias NovaGridKtLambda0 = `NovaGridKt$$ExternalSyntheticLambda0`

/** The common pages' action runner under the name its callers give it. */
typealias NovaCommonPagesKtLambda13 = NovaCommonPagesLambda13

fun `novaScrollEdgeFade_wH6b6FI$default`(modifier: Modifier, state: ScrollableState): Modifier = modifier.novaScrollEdgeFade(state)

/** [novaFocusRing] with [shape] and [rest]; the focus colour (bit 2 of [default]) is left at its default. */
fun `novaFocusRing_jZ3TX3s$default`(modifier: Modifier, shape: Shape, rest: NovaRowRest, focusColor: Long, default: Int): Modifier =
    modifier.novaFocusRing(shape, rest)

fun getNovaRowRest(composer: Composer): NovaRowRest = runComposable(composer) { novaRowRest }

@JvmName("novaFocusHintCall")
fun novaFocusHint(modifier: Modifier, hint: NovaFocusHint): Modifier = modifier.novaFocusHint(hint)

/** [novaClickable] with every parameter but [onClick] at its default (mask 31). */
fun `novaClickable_9ecaMys$default`(modifier: Modifier, enabled: Boolean, label: String?, role: Role?, p4: Boolean, onClick: Function0<*>, default: Int): Modifier =
    modifier.novaClickable(default and 1 != 0 || enabled, if (default and 4 != 0) null else role) { onClick() }

/** A small busy spinner in the panel's accent colour. */
fun NovaBusyMark(changed: Int, composer: Composer) = runComposable(composer) {
    CircularProgressIndicator(Modifier.size(16.dp), LocalNovaComposeColors.current.textSecondary, 2.dp)
}
