/*
 * Composable body run inside BoxWithConstraints. It reads the box's constraints and turns the
 * height limit into maxHeight. It then builds a NovaCommonPagesLambda48 from that height and the
 * captured page inputs. The result is remembered as composable content and passed, with the
 * captured scroll state, to NovaRowsKt.PageColumn.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.focus.FocusRequester

internal class NovaCommonPagesLambda18(
    private val state: ScrollState,
    private val impl: NoticeReportFit,
    private val imperative: Boolean,
    private val modifier: ComposableLambda,
    private val notice: NovaPageScopeImpl,
    private val content: NovaCommonPage.Notice,
    private val help: FocusRequester,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(capture: BoxWithConstraintsScope, composer: Composer, mutable: Int) {
        var changed = mutable
        val constraints = capture.constraints
        // When the caller left the scope's change bits unset, they are filled in from whether the
        // scope itself changed.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(capture)) 4 else 2
        }
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            // Unbounded height is passed on as Int.MAX_VALUE
            val maxHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else Int.MAX_VALUE
            // A new NovaCommonPagesLambda48 is built on every run of this body, so the content
            // always sees the current maxHeight.
            val pageContent = Expect_jvmKt.rememberComposableLambda(
                569254575,
                NovaCommonPagesLambda48(maxHeight, impl, imperative, modifier, notice, content, help),
                composer,
            )
            PageColumn(state, pageContent, composer, 48, 0)
        } else {
            // The page column is skipped when no input changed.
            composer.skipToGroupEnd()
        }
    }
}
