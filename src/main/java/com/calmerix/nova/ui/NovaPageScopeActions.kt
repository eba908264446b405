package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/**
 * Page-scope zero-arg actions: closing, popping, top-of-stack checks, marking the
 * entry answered and running the guarded exit action.
 */
internal class NovaPageScopeActions(private val impl: NovaPageScopeImpl, private val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 /*close unless a page was popped*/ -> {
            // Only the top page reacts, and it closes only when pop() returns false, so a back
            // press unwinds stacked pages before closing.
            if (impl.isTop && !impl.panel.pop()) impl.closeThen(false) {}
            Unit
        }
        1 /*close*/ -> {
            if (impl.isTop) impl.closeThen(false) {}
            Unit
        }
        2 /*pop*/ -> {
            if (impl.isTop) impl.panel.pop()
            Unit
        }
        3 /*active*/ -> impl.isTop
        4 /*answered*/ -> {
            impl.entry.answered = true
            Unit
        }
        5 /*exit*/ -> {
            val exit = impl.exit
            // The exit action only runs when its guard allows it.
            if (exit.guard()) exit.action()
            Unit
        }
        else /*active*/ -> impl.isTop
    }
}
