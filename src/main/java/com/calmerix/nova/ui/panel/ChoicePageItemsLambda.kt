/*
 * Renders one row of the choice page's lazy list. It looks up the options for the row index, wraps
 * a row-content lambda that captures that index, and lays the options out with NovaGridRow at the
 * page's column count. If the composer declines, the group is skipped and the previous output is
 * kept.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.r8.Expect_jvmKt


internal class ChoicePageItemsLambda(
    private val columns: Int,
    private val focusIndex: Int,
    private val currentIndex: Int,
    private val page: NovaCommonPage.Choice,
    private val pageScope: NovaPageScopeImpl,
    private val exit: NovaPageScopeImpl,
    private val items: List<@JvmSuppressWildcards List<@JvmSuppressWildcards NovaOption>>,
) : Function4<@JvmSuppressWildcards androidx.compose.foundation.lazy.LazyItemScope,@JvmSuppressWildcards Int,@JvmSuppressWildcards androidx.compose.runtime.Composer,@JvmSuppressWildcards Int,@JvmSuppressWildcards Unit> {
  /**
   * p2 is the row index into items; an index past the end throws IndexOutOfBoundsException.
   */
  override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
    val scope = p1
    val composer = p3
    // Compose change flags for the item scope (bits 0x6) and the index (bits 0x30).
    var dirty = if ((p4 and 6) == 0) (if (composer.changed(scope)) 4 else 2) or p4 else p4
    if ((p4 and 0x30) == 0) {
      dirty = dirty or (if (composer.changed(p2)) 32 else 16)
    }
    // The masked bits equal 146 (128 + 16 + 2) only when both arguments report unchanged and bit 0
    // is clear.
    if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
      val row = items[p2]
      composer.startReplaceGroup(-738276997)
      val content = Expect_jvmKt.rememberComposableLambda(
        1762946577,
        NovaCommonPagesChoiceRowLambda(page, focusIndex, currentIndex, pageScope, p2, exit),
        composer,
      )
      NovaGridRow(row, columns, content, composer, 384)
      composer.end(false)
    } else {
      composer.skipToGroupEnd()
    }
  }
}
