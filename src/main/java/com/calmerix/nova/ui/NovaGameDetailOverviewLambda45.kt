/*
 * Fills a FlowRow with up to four action lambdas, each shown only when its condition holds. Every
 * action sits in a replace group that has one key when shown and another when hidden, so toggling
 * one action does not shift the slots of the others.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

internal class NovaGameDetailOverviewLambda45(
    val showShortcut: Boolean,
    val shortcutPinned: Boolean,
    val shortcutAction: ComposableLambdaImpl,
    val showSecond: Boolean,
    val secondBusy: Boolean,
    val secondAction: ComposableLambdaImpl,
    val showThird: Boolean,
    val thirdAction: ComposableLambdaImpl,
    val showFourth: Boolean,
    val fourthHidden: Boolean,
    val fourthAction: ComposableLambdaImpl
) : (FlowRowScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(instance: FlowRowScopeInstance, impl: ComposerImpl, intValue: Int) {
        if (!impl.shouldExecute(intValue and 1, (intValue and 17) != 16)) {
            impl.skipToGroupEnd()
            return
        }
        // Changed flags passed on to each action lambda
        val mHeight = 54
        // The shortcut action appears only while it is offered and not yet pinned.
        if (showShortcut && !shortcutPinned) {
            impl.startReplaceGroup(1421866872)
            shortcutAction.invoke(Modifier, impl, mHeight)
        } else {
            impl.startReplaceGroup(1128218333)
        }
        // A single end call closes whichever group the branch above started.
        impl.end(false)
        // The second action is hidden while it is busy.
        if (showSecond && !secondBusy) {
            impl.startReplaceGroup(1421869178)
            secondAction.invoke(Modifier, impl, mHeight)
        } else {
            impl.startReplaceGroup(1128291741)
        }
        impl.end(false)
        // The third action is shown only when showThird is false and the second action is not
        // busy. For example, showThird true hides it.
        if (!showThird && !secondBusy) {
            impl.startReplaceGroup(1421871742)
            thirdAction.invoke(Modifier, impl, mHeight)
        } else {
            impl.startReplaceGroup(1128375069)
        }
        impl.end(false)
        // The fourth action needs both showFourth and not fourthHidden.
        if (showFourth && !fourthHidden) {
            impl.startReplaceGroup(1421874746)
            fourthAction.invoke(Modifier, impl, mHeight)
        } else {
            impl.startReplaceGroup(1128464349)
        }
        impl.end(false)
    }
}
