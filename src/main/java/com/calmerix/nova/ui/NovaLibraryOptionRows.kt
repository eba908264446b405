/*
 * Supplies the content of one lazy-list item on the library options page: a value row that chooses
 * either the layout mode or whether poster titles are shown. Each instance holds the page scope,
 * UI state, action callbacks, option list and focus index, and the kind fixed at construction
 * decides which row it draws each time Compose invokes it. The item scope, composer and flags
 * arrive untyped and are cast first. When the flags report no change, the whole group is skipped.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaValueRow
import com.calmerix.nova.ui.panel.NovaValueStyle

class NovaLibraryOptionRows(
    private val ui: NovaLibraryOptionsUi,
    private val actions: NovaLibraryOptionsActions,
    private val pageScope: NovaPageScopeImpl,
    private val focusIndex: Int,
    private val options: List<*>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any> {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    val scope = p1 as LazyItemScopeImpl
    val composer = p2 as ComposerImpl
    val flags = p3 as Int
    // Compose skips the row when its inputs are unchanged
    if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
      // Kind 0 draws the layout row, and every other value draws the poster titles row, so no kind
      // goes undrawn.
      when (kind) {
          0 -> {
            // The selected value comes from ui.layoutMode and a choice goes to
            // actions.onLayoutMode. The key "layout" and focusIndex are passed to the page scope's
            // restorable-focus modifier.
            NovaValueRow(
              BundleKt.stringResource(R.string.nova_library_options_layout_title, composer),
              @Suppress("UNCHECKED_CAST") (options as List<NovaOption>),
              ui.layoutMode,
              actions.onLayoutMode,
              pageScope.novaRestorableFocus(Modifier, "layout", focusIndex),
              ui.layoutCaption,
              null,
              false,
              false,
              null,
              false,
              null,
              composer,
              0,
              6,
              3008,
            )
          }

          else -> {
            // This row uses the Switch style. Its caption reads the same ui.showPosterTitles value
            // as the row on every run, so true shows the show hint and false shows the hide hint.
            NovaValueRow(
              BundleKt.stringResource(R.string.nova_library_options_poster_titles_title, composer),
              @Suppress("UNCHECKED_CAST") (options as List<NovaOption>),
              ui.showPosterTitles,
              actions.onPosterTitles,
              pageScope.novaRestorableFocus(Modifier, "titles", focusIndex),
              BundleKt.stringResource(
                if (ui.showPosterTitles) R.string.nova_library_options_poster_titles_show_hint
                else R.string.nova_library_options_poster_titles_hide_hint,
                composer,
              ),
              NovaValueStyle.Switch,
              false,
              false,
              null,
              false,
              null,
              composer,
              1572864,
              0,
              3968,
            )
          }
      }
    } else {
      // Skipping leaves the rows drawn earlier in place without reading ui, actions or options
      // again.
      composer.skipToGroupEnd()
    }
    // Unit fills the untyped Function3 result, and callers ignore it.
    return Unit
  }
}

/** The name the options page builder (NovaLibraryPanelsLambda4) gives these rows. */
typealias NovaLibraryPanelsLambda28 = NovaLibraryOptionRows
