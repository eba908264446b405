package com.calmerix.nova.ui.panel

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.calmerix.nova.ui.NovaPageScopeActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame

/** Pointer handlers of a page of the stack, picked by [classId]; 0: a page that is not on top takes no touches. */
class `NovaPageStackHostKt$NovaPageStackHost$5$3$1$1$3$1`(private val classId: Int, private val scope: NovaPageScopeImpl) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                val isTop = NovaPageScopeActions(scope, 6)
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        if (isTop() != true) event.changes.forEach { it.consume() }
                    }
                }
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}

/** Key handlers of a page scope, picked by [classId]; 8: a page that is not on top swallows keys. */
class `NovaSplitConfirmKt$NovaSplitConfirm$8$2$8$1`(private val classId: Int, private val scope: NovaPageScopeImpl) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = when (classId) {
        8 -> !scope.isTop
        else -> throw IllegalArgumentException("classId $classId")
    }
}

/**
 * Effects of a page, picked by [classId]; 3: once the page is shown on top, focus goes back to where
 * it was on the page, else to the page's first target.
 */
class `NovaFocusRingNode$onFocusEvent$1`(private val top: Boolean, private val scope: NovaPageScopeImpl, unused: Any?, private val classId: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (classId) {
            3 -> {
                if (!top) return
                val entry = scope.entry
                // A page shown again is composed afresh, and its lazy rows attach only once it is laid out: it asks
                // for that layout, and the focus is asked again on the next frames until its target takes it.
                for (frame in 1..4) {
                    scope.view.requestLayout()
                    awaitFrame()
                    val target = entry.requesters[entry.focusKey] as? FocusRequester ?: entry.initialRequester
                    if (runCatching { target.requestFocus(FocusDirection.Enter) }.getOrDefault(false)) break
                }
                entry.shown = true
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}
