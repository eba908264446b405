package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier

/**
 * One line of a grid menu page (the library's system page), under the name its creator
 * (NovaLibraryPanelsKtExternalSyntheticLambda7) calls: the first commit's MenuPageRowLambda classId 1,
 * which draws items[index] in a grid row of [line] columns, each cell by the page's row content.
 */
fun NovaCommonPagesKtMenuPageContent(items: ArrayList<Any?>, line: Int, pageScope: NovaPageScopeImpl, rows: List<Any?>): Function4<Any?, Any?, Composer, Int, Unit> =
    MenuPageRowLambda(items, line, pageScope, rows)

/** The optimized build's call form of [MenuItem]; the item's actions close [exit]'s panel as [scope]'s do. */
@Suppress("UNUSED_PARAMETER")
fun MenuItem(scope: NovaPageScopeImpl, item: NovaMenuItem, modifier: Modifier, exit: NovaPageScopeImpl, composer: Composer, changed: Int) =
    runComposable(composer) { MenuItem(scope, item, modifier) }
