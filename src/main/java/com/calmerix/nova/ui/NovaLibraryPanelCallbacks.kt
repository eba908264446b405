/*
 * Handles one library panel callback for a page scope, and kind picks the behaviour. Kind 0 builds
 * a page and pushes it, kind 1 closes the page and then runs a callback, and any other kind pops
 * the panel and runs the chosen option's action.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

class NovaLibraryPanelCallbacks(private val pageScope: NovaPageScopeImpl, private val kind: Int) : Function1<Any?, Any> {
  override fun invoke(p1: Any?): Any {
    when (kind) {
        0 -> {
          val build = p1 as Function0<*>
          // Every branch first checks isTop, so calls from a page that is no longer on top do
          // nothing.
          if (pageScope.isTop) {
            pageScope.panel.push(build.invoke() as NovaPage)
          }
        }

        1 -> {
          val onResult = p1 as Function0<Unit>
          if (pageScope.isTop) {
            pageScope.closeThen(false, onResult)
          }
        }

        else -> {
          val items = p1 as NovaPlaySetupOption
          val action = items.onSelect
          // An option with a null onSelect is ignored, and the panel is left as it is.
          if (pageScope.isTop && action != null) {
            pageScope.panel.pop()
            action.invoke()
          }
        }
    }
    return Unit
  }
}
