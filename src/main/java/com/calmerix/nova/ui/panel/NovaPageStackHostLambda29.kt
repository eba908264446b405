/*
 * Lays out one page of the panel stack as a focus-group column. Its modifier chain adds semantics
 * from the entry, a preview key handler, pointer input and focus tracking tied to the page scope.
 * Inside the column a header sits above a body box that hosts the caller's content. Each handler
 * is remembered and rebuilt only when its page scope or entry changes, so the modifiers stay equal
 * between passes. After the layout it starts an effect keyed on the entry id, focusRequested and
 * index.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.layout.r8.BoxKt
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexElement
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.r8.FocusTraversalKt
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.r8.Key_androidKt
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.r8.SuspendingPointerInputFilterKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.r8.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.calmerix.nova.ui.`NovaHostConsoleKt$$ExternalSyntheticLambda5`
import com.calmerix.nova.ui.`NovaPlaySetupKt$$ExternalSyntheticLambda1`
import com.calmerix.nova.ui.compose.NovaFormFactor
import com.calmerix.nova.ui.`AbstractMap$$ExternalSyntheticLambda0`
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class NovaPageStackHostLambda29(
    val entry: NovaStackEntry,
    val pageScope: NovaPageScopeImpl,
    val focusRequested: Boolean,
    val index: Int,
    val panelState: NovaPanelState,
    val defaultHeaderEnd: Function2<Composer, Int, Unit>,
    val scale: Float,
    val formFactor: NovaFormFactor,
    val density: NovaPanelDensity,
    val content: Function4<Float, Float, Composer, Int, Unit>,
) : Function2<ComposerImpl, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: ComposerImpl, changed: Int): Unit {
        // The body is skipped, reusing the earlier output through skipToGroupEnd, when the low two
        // bits of changed equal 2.
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
            val entry = entry
            val changedInstance = composer.changedInstance(entry)
            // Remembered slots are read in a fixed order, so each rememberedValue call matches the
            // same slot on every pass; adding or moving one call shifts all the later ones.
            var semanticsValue = composer.rememberedValue()
            val empty = Composer.Empty
            // The semantics block depends only on the entry and is rebuilt by identity, so an
            // entry that is equal but a different object still gets a new block.
            if (changedInstance || semanticsValue === empty) {
                semanticsValue = `AbstractMap$$ExternalSyntheticLambda0`(9, entry)
                composer.updateRememberedValue(semanticsValue)
            }
            val companion = Modifier.Companion
            val pageModifier = SemanticsModifierKt.semantics(
                companion,
                false,
                semanticsValue as Function1<SemanticsPropertyReceiver, Unit>,
            )
            val pageScope = pageScope
            val changed1 = composer.changed(pageScope)
            var keyHandler = composer.rememberedValue()
            if (changed1 || keyHandler === empty) {
                keyHandler = `NovaSplitConfirmKt$NovaSplitConfirm$8$2$8$1`(8, pageScope)
                composer.updateRememberedValue(keyHandler)
            }
            val pageModifier2 = Key_androidKt.onPreviewKeyEvent(pageModifier, keyHandler as Function1<KeyEvent, Boolean>)
            val changed2 = composer.changed(pageScope)
            var pointerHandler = composer.rememberedValue()
            if (changed2 || pointerHandler === empty) {
                pointerHandler = `NovaPageStackHostKt$NovaPageStackHost$5$3$1$1$3$1`(0, pageScope)
                composer.updateRememberedValue(pointerHandler)
            }
            // Passing pageScope as the pointerInput key restarts the pointer handler's coroutine
            // whenever the scope is replaced.
            val pageModifier3 = SuspendingPointerInputFilterKt.pointerInput(
                pageModifier2,
                pageScope,
                pointerHandler as PointerInputEventHandler,
            )
            val groupRequester = entry.groupRequester
            val id = entry.id
            val page = entry.page
            // focusRequester and onFocusChanged both act on the first focus target after them in
            // the chain, which is the focusGroup added last. So requesting focus through
            // groupRequester, and the focus callback, both concern this whole page.
            val pageModifier4 = FocusTraversalKt.focusRequester(pageModifier3, groupRequester)
            val changed3 = composer.changed(pageScope)
            var focusHandler = composer.rememberedValue()
            if (changed3 || focusHandler === empty) {
                focusHandler = `NovaGridKt$$ExternalSyntheticLambda0`(pageScope)
                composer.updateRememberedValue(focusHandler)
            }
            val pageModifier5 = ImageKt.focusGroup(
                FocusTraversalKt.onFocusChanged(pageModifier4, focusHandler as Function1<FocusState, Unit>),
            )

            // Column holding the page header and the page body.
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
            // The 64-bit composite key hash is folded into an int by xoring its two halves; for
            // example, 0x0000000100000002 gives 1 xor 2 = 3.
            val keyHashCode = composer.compositeKeyHashCode
            val columnHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
            val columnLocals = composer.currentCompositionLocalScope()
            val columnModifier = AbsoluteAlignment.materializeModifier(composer, pageModifier5)
            val columnConstructor = ComposeUiNode.Constructor
            // A new layout node is created while inserting; otherwise the existing node is reused,
            // and the setters below update it.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnConstructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setColumnHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when the stored value differs, so an
            // unchanged node is not updated again.
            if (composer.inserting || composer.rememberedValue() != columnHash) {
                Animation.m(columnHash, composer, columnHash, setColumnHash)
            }
            AnchoredGroupPath.set_impl(composer, columnModifier, ComposeUiNode.SetModifier)

            val title = page.title
            // The header names the entry below this one in the stack, if there is one.
            val entries = panelState.entries
            // For example, an entry at index 2 gives number 2, and previousTitle comes from
            // entries[1]; at index 0, or when the id is absent (-1), there is no previous title.
            val entryIndex = entries.indexOfFirst { it.id == id }
            val number: Int? = if (entryIndex <= 0) null else entryIndex
            val previousEntry = if (number != null) entries[number - 1] else null
            val previousTitle = previousEntry?.page?.title
            // The page's own header end wins, and defaultHeaderEnd is used only when the page has
            // none.
            var headerEnd: Any? = page.headerEnd
            if (headerEnd == null) {
                headerEnd = defaultHeaderEnd
            }
            // zIndex 1 draws the header above any sibling at the default zIndex 0 where the two
            // overlap.
            val element = ZIndexElement(1.0f)
            val headerModifier = OffsetKt.`padding_VpY3zN4$default`(element, scale, 0.0f, 2)
            // Only the top inset is set here: 4 when the form factor is not Television and density
            // is Compact, otherwise 8. The mask 13 leaves the other three sides at their defaults.
            val headerModifier2 = OffsetKt.`padding_qDBjuR0$default`(
                headerModifier,
                0.0f,
                if (formFactor != NovaFormFactor.Television && density == NovaPanelDensity.Compact) 4.0f else 8.0f,
                0.0f,
                0.0f,
                13,
            )
            val changed4 = composer.changed(pageScope)
            var onHeaderBack = composer.rememberedValue()
            if (changed4 || onHeaderBack === empty) {
                onHeaderBack = `NovaHostConsoleKt$$ExternalSyntheticLambda5`(pageScope, 5)
                composer.updateRememberedValue(onHeaderBack)
            }
            // The header always gets the page-scope back callback, while previousTitle is null for
            // the bottom entry.
            NovaPageHeader(title, previousTitle, onHeaderBack as Function0<Unit>, headerModifier2, headerEnd, composer, 0)

            // Box holding the page body.
            val bodyModifier = OffsetKt.`padding_VpY3zN4$default`(companion, scale, 0.0f, 2)
            // TopStart alignment with propagateMinConstraints set to false means body children are
            // measured with a minimum of zero and placed at the top start.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val keyHashCode1 = composer.compositeKeyHashCode
            val boxHash = (keyHashCode1 xor (keyHashCode1 ushr 32)).toInt()
            val boxLocals = composer.currentCompositionLocalScope()
            val boxModifier = AbsoluteAlignment.materializeModifier(composer, bodyModifier)
            val boxConstructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(boxConstructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setBoxHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != boxHash) {
                Animation.m(boxHash, composer, boxHash, setBoxHash)
            }
            AnchoredGroupPath.set_impl(composer, boxModifier, ComposeUiNode.SetModifier)
            // The body runs the caller's content through a remembered lambda that captures the
            // entry and pageScope, wrapped in NovaRowContextScrolling.
            NovaRowContextScrolling(
                Expect_jvmKt.rememberComposableLambda(
                    -2020233533,
                    `NovaPlaySetupKt$$ExternalSyntheticLambda1`(entry, pageScope, content, 29),
                    composer,
                ),
                composer,
                6,
            )
            // These two calls close the box node and then the column node, matching the two
            // startReusableNode calls in reverse order; a missing end would nest later nodes
            // inside the wrong parent.
            composer.end(true)
            composer.end(true)

            val idKey: Long = id
            val top = focusRequested
            val topKey: Boolean = top
            val indexKey: Int = index
            // LaunchedEffect cancels its running block and starts the current one whenever id, top
            // or index differs from the last pass. The block itself is remembered on top and
            // pageScope.
            val effectChanged = composer.changed(top) or composer.changed(pageScope)
            var effect = composer.rememberedValue()
            if (effectChanged || effect === empty) {
                effect = `NovaFocusRingNode$onFocusEvent$1`(top, pageScope, null, 3)
                composer.updateRememberedValue(effect)
            }
            AnchoredGroupPath.LaunchedEffect(
                idKey,
                topKey,
                indexKey,
                effect as suspend CoroutineScope.() -> Unit,
                composer,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

}
