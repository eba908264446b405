/*
 * Composable body that renders NoticeReport with the captured page scope, notice, fit, expanded
 * state and focus requester, in one of two forms chosen by the constructor used. The five-argument
 * form, which NovaCommonPagesLambda48 creates and remembers, lets the composer skip the call when
 * p2 allows it. The six-argument form calls NoticeReport every time, passing flags rebuilt through
 * updateChangedFlags.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

internal class NovaCommonPagesLambda64 : Function2<Composer, Int, Unit> {
    private val classId: Int
    private val pageScope: NovaPageScopeImpl
    private val notice: NovaCommonPage.Notice
    private val fit: NoticeReportFit
    private val expanded: Boolean
    private val requester: FocusRequester

    constructor(
        pageScope: NovaPageScopeImpl,
        notice: NovaCommonPage.Notice,
        fit: NoticeReportFit,
        expanded: Boolean,
        requester: FocusRequester,
    ) {
        this.classId = 0
        this.pageScope = pageScope
        this.notice = notice
        this.fit = fit
        this.expanded = expanded
        this.requester = requester
    }

    /** Restart variant: re-runs [NoticeReport] with fixed changed flags; [variant] only selects this form. */
    constructor(
        pageScope: NovaPageScopeImpl,
        notice: NovaCommonPage.Notice,
        fit: NoticeReportFit,
        expanded: Boolean,
        requester: FocusRequester,
        variant: Int,
    ) {
        this.classId = 1
        this.pageScope = pageScope
        this.notice = notice
        this.fit = fit
        this.expanded = expanded
        this.requester = requester
    }

    override operator fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // On a skip, skipToGroupEnd keeps the report from the last composition.
                if (p1.shouldExecute(
                        p2 and 1,
                        p2 and 3 != 2
                    )
                ) {
                    NoticeReport(
                        pageScope,
                        notice,
                        fit,
                        expanded,
                        requester,
                        p1,
                        24576,
                    )
                } else {
                    p1.skipToGroupEnd()
                }
            }
            else -> {
                // There is no shouldExecute check here, so this form recomposes NoticeReport
                // whenever it is invoked. Its flag value differs from the other branch's only in
                // the lowest bit.
                NoticeReport(
                    pageScope,
                    notice,
                    fit,
                    expanded,
                    requester,
                    p1,
                    updateChangedFlags(24577),
                )
            }
        }
    }
}
