/*
 * Composable content for a notice area. When the composer lets it run, it remembers a
 * NovaCommonPagesLambda64 body that renders NoticeReport for the notice. It then passes that body,
 * with the captured content lambda, into NoticeOwnArea using the same area flags, fit and expanded
 * state.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.focus.FocusRequester

internal class NovaCommonPagesLambda48(
    private val areaFlags: Int,
    private val fit: NoticeReportFit,
    private val expanded: Boolean,
    private val content: ComposableLambda,
    private val pageScope: NovaPageScopeImpl,
    private val notice: NovaCommonPage.Notice,
    private val requester: FocusRequester,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        // The composer decides from the low bits of p2 whether the body runs. When it does not,
        // the group is skipped and the earlier output stays.
        if (p1.shouldExecute(
                p2 and 1,
                p2 and 3 != 2
            )
        ) {
            val lambda = Expect_jvmKt.rememberComposableLambda(
                8117346,
                NovaCommonPagesLambda64(
                    pageScope = pageScope,
                    notice = notice,
                    fit = fit,
                    expanded = expanded,
                    requester = requester
                ),
                p1,
            )
            NoticeOwnArea(
                areaFlags,
                fit,
                expanded,
                lambda,
                content,
                p1,
                27648,
            )
        } else {
            p1.skipToGroupEnd()
        }
    }
}
