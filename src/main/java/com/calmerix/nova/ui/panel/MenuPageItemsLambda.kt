/*
 * Renders one row of the menu page's lazy list. It passes the row's items to NovaGridRow, and each
 * cell comes from a MenuPageRowLambda that carries the row index and the item that takes initial
 * focus. The row uses the page's column count, but a row holding a single item for which
 * standsAlone is true uses one column.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt


internal class MenuPageItemsLambda(
    private val items: List<@JvmSuppressWildcards List<@JvmSuppressWildcards NovaMenuItem>>,
    private val columns: Int,
    private val pageScope: NovaPageScopeImpl,
    private val firstFocusable: NovaMenuItem?,
    private val exit: NovaPageScopeImpl,
) : Function4<@JvmSuppressWildcards androidx.compose.foundation.lazy.LazyItemScope,@JvmSuppressWildcards Int,@JvmSuppressWildcards androidx.compose.runtime.Composer,@JvmSuppressWildcards Int,@JvmSuppressWildcards Unit> {
  override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
    // These casts need the Compose implementation classes and throw ClassCastException for any
    // other scope or composer.
    val scope = p1 as LazyItemScopeImpl
    val composer = p3 as ComposerImpl
    var dirty = if ((p4 and 6) == 0) (if (composer.changed(scope)) 4 else 2) or p4 else p4
    if ((p4 and 0x30) == 0) {
      dirty = dirty or (if (composer.changed(p2)) 32 else 16)
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
      val row = items[p2]
      composer.startReplaceGroup(1784062700)
      // A single item that stands alone takes the whole row.
      val single = row.singleOrNull()
      // With columns = 3, a lone standing-alone item gives 1, while a two-item row or an empty row
      // gives 3.
      val rowColumns = if (single == null || !standsAlone(single)) columns else 1
      NovaGridRow(
        row,
        rowColumns,
        Expect_jvmKt.rememberComposableLambda(
          -897098592,
          MenuPageRowLambda(pageScope, firstFocusable, p2, exit),
          composer,
        ),
        composer,
        384,
      )
      composer.end(false)
    } else {
      composer.skipToGroupEnd()
    }
  }
}
