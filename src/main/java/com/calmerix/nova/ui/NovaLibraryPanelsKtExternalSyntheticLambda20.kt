/*
 * Implements a three-argument composable lambda with two bodies chosen by classId. Body 0 lists
 * the sync model's ready calls as host setup rows, and body 1 emits a custom layout node inside a
 * BoxWithConstraints that places a title and a value row. Both bodies cache objects in composer
 * slots and rebuild them only when a compared input changes or the slot still holds
 * Composer.Empty. setNodeValue applies node properties under the same rule.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.r8.ComposableLambdaKt.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiContentMeasurePolicyImpl
import androidx.compose.ui.layout.r8.combineAsVirtualLayouts
import androidx.compose.runtime.r8.materializeModifier
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.node.ComposeUiNode
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.novaControlDimension
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaTitleAndValueMeasurePolicy
import com.calmerix.nova.ui.panel.NovaValueRowKtExternalSyntheticLambda23

internal class NovaLibraryPanelsKtExternalSyntheticLambda20 : (Any?, Any?, Any?) -> Unit {

    private val primary: Any?
    private val secondary: Any?
    private val data: Any?
    private val callback: Function<*>
    private val label: String
    private val extra: Any?
    private val classId: Int

    /**
     * Maps text to data and label to the label field, the reverse of the parameter order. Content
     * and state become callback and extra.
     */
    constructor(type: NovaPanelType, colors: NovaComposeColors, label: String, text: String, content: ComposableLambdaImpl, state: MutableState<*>) : this(1, type, colors, text, content, label, state)

    constructor(dispatcher: NovaPolarisSyncModel, scope: NovaPageScopeImpl, state: NovaPolarisSyncUiState, listener: (Any?) -> Unit, label: String, action: () -> Unit) : this(0, dispatcher, scope, state, listener, label, action)

    private constructor(classId: Int, primary: Any?, secondary: Any?, data: Any?, callback: Function<*>, label: String, extra: Any?) {
        this.classId = classId
        this.primary = primary
        this.secondary = secondary
        this.data = data
        this.callback = callback
        this.label = label
        this.extra = extra
    }

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?) {
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val dispatcher = primary as NovaPolarisSyncModel
                val scope = secondary as NovaPageScopeImpl
                val state = data as NovaPolarisSyncUiState
                val listener = callback as (Any?) -> Unit
                val action = extra as () -> Unit
                val composer = composerValue as Composer
                val changed = changedValue as Int
                // Bit 0 of changed is the force bit. The body is a candidate for skipping only
                // when changed masked with 0x11 equals 16; for example, changed = 16 passes false
                // as the second argument and leaves the decision to shouldExecute.
                if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
                    // The cast fails with ClassCastException when readyAsyncCalls holds any other
                    // list type.
                    val readyAsyncCalls = dispatcher.readyAsyncCalls as ArrayList<*>
                    // Uses or rather than ||, so every changed call runs on each pass and the
                    // composer's slot reads stay in the same order. Any true result rebuilds the
                    // row callback.
                    val invalid = composer.changed(scope) or composer.changedInstance(state) or composer.changed(listener) or
                        composer.changed(label) or composer.changed(action) or composer.changedInstance(dispatcher)
                    var rowCallback = composer.rememberedValue()
                    if (invalid || rowCallback === empty) {
                        val lambda = NovaLibraryPanelsKtExternalSyntheticLambda35(scope, state, listener, label, action, dispatcher, 0)
                        composer.updateRememberedValue(lambda)
                        rowCallback = lambda
                    }
                    // The row handler depends only on scope, so it survives changes to state,
                    // listener, label or action.
                    val scopeChanged = composer.changed(scope)
                    var rowHandler = composer.rememberedValue()
                    if (scopeChanged || rowHandler === empty) {
                        rowHandler = NovaPlaySetupKtExternalSyntheticLambda4(19, scope)
                        composer.updateRememberedValue(rowHandler)
                    }
                    // Passes 0 as the changed mask, so the row list compares its own arguments.
                    NovaHaptics.NovaHostSetupRowList(readyAsyncCalls, rowCallback as (Any?) -> Unit, rowHandler as (Any?, Any?) -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val scope = receiver as BoxWithConstraintsScope
                val composer = composerValue as Composer
                var bitflags = changedValue as Int
                // When bits 1 and 2 are both clear, the caller gave no verdict on scope, so the
                // composer compares it: 4 means changed and 2 means same. For example, 0 becomes 2
                // when scope is unchanged.
                if (bitflags and 6 == 0) {
                    bitflags = bitflags or (if (composer.changed(scope)) 4 else 2)
                }
                // With bitflags 18 (scope same plus bit 4), the mask 0x13 yields 18 and the body
                // may be skipped. With bitflags 4, the mask yields 0 and the body runs.
                if (composer.shouldExecute(bitflags and 1, bitflags and 0x13 != 18)) {
                    val type = primary as NovaPanelType
                    val colors = secondary as NovaComposeColors
                    val text = data as String
                    val content = callback as ComposableLambdaImpl
                    val state = extra as MutableState<*>
                    val maxWidth = scope.maxWidth
                    // The title content comes first and the value row second.
                    // combineAsVirtualLayouts keeps that order, so the measure policy receives the
                    // title measurables as its first group.
                    val list = listOf(
                        rememberComposableLambda(-1601800501, NovaHostConsoleKtExternalSyntheticLambda30(type, colors, label, text), composer),
                        rememberComposableLambda(1988306474, NovaValueRowKtExternalSyntheticLambda23(content, maxWidth.value, state as MutableState<Boolean>), composer),
                    )
                    // The three sizes are resolved through novaControlDimension with the composer.
                    // The policy is rebuilt when any of them compares unequal to its remembered
                    // value.
                    val d1 = novaControlDimension(8f, composer)
                    val d2 = novaControlDimension(4f, composer)
                    val d3 = novaControlDimension(8f, composer)
                    val dimensionsChanged = composer.changed(d1) or composer.changed(d2) or composer.changed(d3)
                    var rememberedPolicy = composer.rememberedValue()
                    if (dimensionsChanged || rememberedPolicy === empty) {
                        rememberedPolicy = NovaTitleAndValueMeasurePolicy(d1, d2, d3)
                        composer.updateRememberedValue(rememberedPolicy)
                    }
                    val titleAndValuePolicy = rememberedPolicy as NovaTitleAndValueMeasurePolicy
                    val combined = combineAsVirtualLayouts(list) as ComposableLambdaImpl
                    val policyChanged = composer.changed(titleAndValuePolicy)
                    var rememberedMeasure = composer.rememberedValue()
                    // Rewrapped only when the title-and-value policy instance changes, so the
                    // measure policy stays stable across recompositions.
                    if (policyChanged || rememberedMeasure === empty) {
                        rememberedMeasure = MultiContentMeasurePolicyImpl(titleAndValuePolicy)
                        composer.updateRememberedValue(rememberedMeasure)
                    }
                    val measurePolicy = rememberedMeasure as MeasurePolicy
                    // Folds the long key hash into an int, as Long.hashCode does.
                    val hashCode = composer.compositeKeyHashCode
                    val keyHash = (hashCode xor (hashCode ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    // startReusableNode must be paired with the endNode below. A new node is
                    // created only while inserting; otherwise the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Node properties are set in a fixed order (measure policy, locals, key hash,
                    // modifier) because each check consumes the next remembered slot.
                    setNodeValue(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    setNodeValue(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    setNodeValue(composer, modifier, ComposeUiNode.SetModifier)
                    combined.invoke(composer, 0)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}

// Applies a value to the current layout node only when it is new or differs from the remembered one.
private fun <T> setNodeValue(composer: Composer, value: T, block: ComposeUiNode.(T) -> Unit) {
    // Compares with equals, so an equal but distinct value is not reapplied. On first insertion,
    // the value is always applied and stored.
    if (composer.inserting || composer.rememberedValue() != value) {
        composer.updateRememberedValue(value)
        composer.apply(value, block)
    }
}
