/*
 * Supplies one lazy-list item for a library panel page in two shapes, chosen by which public
 * constructor built it. The page-scope constructor makes a refresh row, and the message
 * constructor makes a line of text in the warning colour. Both pass into one private constructor
 * that stores a kind tag and three untyped slots, and invoke casts the slots back according to
 * that tag.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaRow

/**
 * What each slot holds depends on kind. For 0, first is the page scope, second the focus index and
 * third the actions. For 1, first is the panel type, second a string resource id and third the
 * colours.
 */
class NovaLibraryRowContent private constructor(
  private val kind: Int,
  private val first: Any,
  private val second: Int,
  private val third: Any,
) : Function3<Any?, Any?, Any?, Any> {
  constructor(pageScope: NovaPageScopeImpl, focusIndex: Int, actions: NovaLibraryOptionsActions) : this(
    0,
    pageScope,
    focusIndex,
    actions,
  )

  constructor(messageRes: Int, colors: NovaComposeColors, type: NovaPanelType) : this(
    1,
    type,
    messageRes,
    colors,
  )

  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    p1 as LazyItemScopeImpl
    val composer = p2 as ComposerImpl
    val flags = p3 as Int
    // Compose skips the row when its inputs are unchanged
    if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
      when (kind) {
          0 -> {
            val scope = first as NovaPageScopeImpl
            val itemContent = third as NovaLibraryOptionsActions
            val title = BundleKt.stringResource(R.string.nova_refresh, composer)
            val caption = BundleKt.stringResource(R.string.nova_library_panel_refresh_caption, composer)
            // The slot second holds the focus index here, and this row registers it under the key
            // "refresh".
            val modifier = scope.novaRestorableFocus(Modifier, "refresh", second)
            // Rebuild the click action only when the page scope or the actions change
            val changed = composer.changed(scope) or composer.changedInstance(itemContent)
            // On first composition rememberedValue returns Composer.Empty, and that alone forces
            // the lambda to be created even when nothing has changed.
            var action = composer.rememberedValue()
            if (changed || action === Composer.Empty) {
              // A click closes the page and then calls onRefresh. It passes false to closeThen, as
              // the close callback in NovaLibraryPanelCallbacks does.
              action = { scope.closeThen(false, itemContent.onRefresh) }
              composer.updateRememberedValue(action)
            }
            NovaRow(
              title,
              action as Function0<*>,
              modifier,
              caption,
              null,
              null,
              false,
              null,
              composer,
              0,
              240,
            )
          }

          else -> {
            // The text comes from the resource id stored in second, and it is tinted with
            // colors.warning. The panel type's caption value goes into the Text call alongside
            // them.
            val context = first as NovaPanelType
            val color = third as NovaComposeColors
            TextKt.Text_Nvy7gAk(
              BundleKt.stringResource(second, composer),
              null,
              color.warning,
              null,
              0L,
              null,
              null,
              0L,
              null,
              0L,
              0,
              false,
              0,
              0,
              null,
              context.caption,
              composer,
              0,
              0,
              131066,
            )
          }
      }
    } else {
      // Skipping keeps the earlier row and its remembered click lambda untouched.
      composer.skipToGroupEnd()
    }
    return Unit
  }
}

/** The name the options page builder (NovaLibraryPanelsLambda4) gives these rows. */
typealias NovaLibraryPanelsLambda31 = NovaLibraryRowContent
