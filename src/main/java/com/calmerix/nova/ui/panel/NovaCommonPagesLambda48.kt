package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.focus.FocusRequester

/**
 * Content of a notice's own area. It builds the report lambda (NovaCommonPagesLambda64) and hands
 * it, with [content], to NoticeOwnArea.
 */
internal class NovaCommonPagesLambda48(
    private val areaFlags: Int,
    private val fit: NoticeReportFit,
    private val expanded: Boolean,
    private val content: ComposableLambdaImpl,
    private val pageScope: NovaPageScopeImpl,
    private val notice: NovaCommonPage.Notice,
    private val requester: FocusRequester,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        // When the composer reports nothing changed, the whole group is skipped, so neither the
        // report lambda nor the area is rebuilt.
        if (p1.shouldExecute(
                p2 and 1,
                p2 and 3 != 2
            )
        ) {
            // Remembered under a fixed key inside this group, so the same lambda object is reused
            // across recompositions.
            val lambda = rememberComposableLambda(
                key = 8117346,
                tracked = false,
                block = NovaCommonPagesLambda64(
                    pageScope = pageScope,
                    notice = notice,
                    fit = fit,
                    expanded = expanded,
                    requester = requester
                ),
                composer = p1,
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
