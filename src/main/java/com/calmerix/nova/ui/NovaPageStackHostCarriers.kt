package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaCommonPageBody
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaStackEntry

/** The page scope's actions under the name the page stack host's lambdas give them. */
internal typealias `NovaHostConsoleKt$$ExternalSyntheticLambda5` = NovaPageScopeActions

/**
 * Semantics blocks of one captured value, picked by [classId] (the optimized build kept the app's
 * class under a library name); 9: a page of the stack is a pane titled with its page's title.
 */
class `AbstractMap$$ExternalSyntheticLambda0`(private val classId: Int, private val captured: Any?) : (Any?) -> Unit {
    override fun invoke(receiver: Any?) {
        when (classId) {
            // 2: a step of the live bitrate stepper (NovaHostConsoleLambda19 case 4); its state is read-only, the step is sent by the row's other callback.
            2 -> Unit
            9 -> (receiver as SemanticsPropertyReceiver).paneTitle = (captured as NovaStackEntry).page.title
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}

/** Actions of one captured state, picked by [classId]; 18: runs the action the state holds, if any (the page scope's scheduleRail). */
class `NovaHostConsoleKt$$ExternalSyntheticLambda12`(private val classId: Int, private val state: MutableState<*>) : () -> Unit {
    override fun invoke() {
        when (classId) {
            18 -> (state.value as (() -> Unit)?)?.invoke()
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}

/**
 * Composable bodies of three captured values, picked by [classId]; 29: the body of page [first]
 * (an entry) in its scope [second]: a shared page draws itself, any other page is drawn by [third]
 * (the host's page content, called as (scope, page, composer, changed)).
 */
class `NovaPlaySetupKt$$ExternalSyntheticLambda1`(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) :
    Function2<Any?, Any?, Unit> {
    private val body: @Composable () -> Unit = {
        when (classId) {
            29 -> {
                val page = (first as NovaStackEntry).page
                val scope = second as NovaPageScopeImpl
                @Suppress("UNCHECKED_CAST")
                if (page is NovaCommonPage) NovaCommonPageBody(scope, page)
                else if (page is com.calmerix.nova.ui.panel.NovaStatePage) com.calmerix.nova.ui.panel.NovaStatePageBody(scope, page)
                else (third as Function4<Any?, Any?, Composer, Int, Any?>).invoke(scope, page, currentComposer, 0)
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // 2: a drag of the panel page's scrolling moves (NovaPageStackPointerHandler): [first] the drag node, [second] its last
        // screen position, [third] the velocity trackers; p1/p2 the pointer change and the move.
        if (classId == 2) dragMoved(first as androidx.compose.foundation.gestures.DragGestureNode, second as kotlin.jvm.internal.Ref.LongRef,
            third as NovaSteamLaunchModeIntentTracker, p1 as androidx.compose.ui.input.pointer.PointerInputChange, p2 as androidx.compose.ui.geometry.Offset)
        else (body as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
    }
}
