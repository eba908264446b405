/*
 * Supplies cell content for two grid lists through one invoke and one set of fields. Variant 0
 * draws one menu item inside a row built by MenuPageItemsLambda and attaches restorable focus,
 * plus initial focus for the designated item. Variant 1 is itself a lazy-list item: it reads one
 * row of the library system page and passes it to NovaGridRow, with cells from
 * NovaLibrarySystemPageRowContent.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.Modifier

import com.calmerix.nova.ui.NovaLibrarySystemPageRowContent
import com.calmerix.nova.ui.novaInitialFocus

/**
 * Shared body for two lambdas; [classId] selects which one runs.
 * 0: renders one menu item, giving the initial focus to [firstFocusable].
 * 1: renders one grid row of the library system page.
 */
internal class MenuPageRowLambda private constructor(
    private val classId: Int,
    private val pageScope: NovaPageScopeImpl,
    private val firstFocusable: Any?,
    private val line: Int,
    private val exit: Any?,
) : Function4<@JvmSuppressWildcards Any?,@JvmSuppressWildcards Any?,@JvmSuppressWildcards androidx.compose.runtime.Composer,@JvmSuppressWildcards Int,@JvmSuppressWildcards Unit> {

  /**
   * Variant 0: line is passed to novaRestorableFocus after the item key, and exit must be a
   * NovaPageScopeImpl.
   */
  constructor(
    pageScope: NovaPageScopeImpl,
    item: NovaMenuItem?,
    line: Int,
    exit: NovaPageScopeImpl,
  ) : this(0, pageScope, item, line, exit)

  /**
   * Variant 1: firstFocusable holds the row list, exit holds the items list, and line is the
   * column count given to NovaGridRow.
   */
  constructor(
    rows: ArrayList<*>,
    line: Int,
    pageScope: NovaPageScopeImpl,
    items: List<*>,
  ) : this(1, pageScope, rows, line, items)

  override fun invoke(
    p1: Any?,
    p2: Any?,
    p3: Composer,
    p4: Int,
  ) {
    val composer = p3 as ComposerImpl
    when (classId) {
      0 -> {
        val item = p1 as NovaMenuItem
        val modifier = p2 as Modifier
        // When bit 8 of p4 is set, the item is compared by identity with changedInstance instead
        // of with changed.
        var dirty = if ((p4 and 6) == 0) {
          (if (if ((p4 and 8) == 0) composer.changed(item) else composer.changedInstance(item)) 4 else 2) or p4
        } else {
          p4
        }
        if ((p4 and 0x30) == 0) {
          dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
        }
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
          val companion: Modifier = Modifier
          // Initial focus is added only when the item is the same instance held in firstFocusable,
          // so an equal but distinct item does not get it. The flags (dirty shl 3) and 0x70 move
          // the item's change bits into the next argument slot: an item reported changed (4) is
          // passed on as 32.
          MenuItem(
            pageScope,
            item,
            pageScope.novaRestorableFocus(
              modifier.then(if (item === firstFocusable) pageScope.novaInitialFocus(companion) else companion),
              item.key,
              line,
            ),
            exit as NovaPageScopeImpl,
            composer,
            (dirty shl 3) and 0x70,
          )
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        val scope = p1 as LazyItemScopeImpl
        val index = (p2 as Number).toInt()
        var dirty = if ((p4 and 6) == 0) p4 or (if (composer.changed(scope)) 4 else 2) else p4
        if ((p4 and 0x30) == 0) {
          dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
          val row = (firstFocusable as ArrayList<*>)[index] as List<*>
          composer.startReplaceGroup(445164001)
          NovaGridRow(
            row,
            line,
            Expect_jvmKt.rememberComposableLambda(
              1108194095,
              NovaLibrarySystemPageRowContent(pageScope, exit as List<*>, index),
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
  }
}
