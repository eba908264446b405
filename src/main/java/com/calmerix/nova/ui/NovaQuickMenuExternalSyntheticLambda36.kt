// Cases 1-7 are Compose library code the optimized build merged in; they reach its internal members.
@file:OptIn(ExperimentalFoundationApi::class)
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package com.calmerix.nova.ui

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.durationScale
import androidx.compose.animation.core.r8.`_animations`
import androidx.compose.animation.core.r8.clampToBounds
import androidx.compose.animation.core.r8.isRunning
import androidx.compose.animation.core.r8.onCancel
import androidx.compose.animation.core.r8.playTimeNanosOffset
import androidx.compose.animation.core.r8.refreshChildNeeded
import androidx.compose.animation.core.r8.startOnTheNextFrame
import androidx.compose.animation.core.r8.startTimeNanos
import androidx.compose.animation.core.r8.`this$0`
import androidx.compose.animation.core.r8.updateState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.r8.`ScrollingLogic$doFlingAnimation$2$reverseScope$1`
import androidx.compose.foundation.gestures.r8.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.gestures.r8.isLowScrollingDelta
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.r8.item
import androidx.compose.foundation.lazy.r8.items
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.r8.PrefetchHandleProvider
import androidx.compose.foundation.lazy.layout.r8.precomposeHandle
import androidx.compose.foundation.lazy.layout.PrefetchScheduler
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$36$lambda$35$$inlined$onDispose$1`
import androidx.compose.foundation.text.KeyboardActionRunner
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.r8.Latch
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.r8.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.r8.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.r8.clearFocus
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.InputModeManager
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda7`
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.text.input.r8.`_currentInputSession`
import androidx.compose.ui.text.input.r8.platformTextInputService
import androidx.compose.ui.text.input.r8.startInput
import androidx.profileinstaller.r8.DeviceProfileWriter

import com.calmerix.nova.`DebugInfoActivity$$ExternalSyntheticLambda3` as DebugInfoActivityExternalSyntheticLambda3
import com.calmerix.nova.GameLambda84 as GameExternalSyntheticLambda84
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.novaFocusTick
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaCommonPagesLambda41 as NovaCommonPagesKtExternalSyntheticLambda41
import com.calmerix.nova.ui.panel.`NovaCommonPagesKt$MultiChoicePage$lambda$1$0$$inlined$itemsIndexed$default$3`
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper

import java.util.WeakHashMap

import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope

import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

/**
 * Shared single-argument callback; [lambdaId] selects which behaviour runs
 * with the four captured values.
 */
class NovaQuickMenuExternalSyntheticLambda36(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val lambdaId: Int,
) : (Any?) -> Any? {

    /**
     * Secondary constructor for the grid prefetch path. It drops its fourth Int argument, moves
     * measureResult into the fourth slot and fixes lambdaId to 5, so case 5 reads itemSizes,
     * measuredCount, items and measureResult in that order.
     */
    constructor(
        itemSizes: ArrayList<*>?,
        measuredCount: Ref.IntRef,
        items: List<*>,
        ignored: Int,
        measureResult: LazyGridMeasureResult,
    ) : this(itemSizes, measuredCount, items, measureResult, 5)

    /**
     * Every branch casts first to fourth and argument to the types its lambdaId expects, so
     * creators must keep the slot order each case reads, or the first cast throws
     * ClassCastException. Most branches return Unit; cases 6 and 7 return an object instead.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        return when (lambdaId) {
            // Case 0 is a quick-menu action callback. It retires the doctor, then passes
            // openHaptic a new NovaQuickMenuExternalSyntheticLambda46 carrying the action, menu,
            // session and status with id 0. The action itself is not used here beyond being
            // captured in that object.
            0 -> {
                val doctor = first as NovaDoctorAi
                val menu = second as NovaQuickMenu
                val session = third as NovaQuickMenu.MenuSession
                val status = fourth as NovaCommandCenterHostStatus
                val action = argument as NovaQuickMenuActionId
                // retire runs before openHaptic, so the doctor is already retired by the time the
                // haptic open starts.
                doctor.retire()
                NovaQuickMenu.openHaptic(
                    menu,
                    NovaQuickMenuExternalSyntheticLambda46(action, menu, session, status, 0)
                )
                Unit
            }
            // Case 1 is the per-frame block of an Animatable run. It copies the frame into the
            // animatable's internal state, then clamps it to bounds. An out-of-bounds value is
            // pinned, the run is cancelled and clampedRef is set to true, which records that the
            // run ended at a bound.
            1 -> {
                val animatable = first as Animatable<Any?, AnimationVector>
                val animationState = second as AnimationState<Any?, AnimationVector>
                val block = third as ((Any?) -> Any?)?
                val clampedRef = fourth as Ref.BooleanRef
                val scope = argument as AnimationScope<Any?, AnimationVector>
                // updateState must run before clamping, so that internalState holds this frame's
                // value and velocity before the clamped value overwrites it.
                updateState(scope, animatable.internalState)
                val clamped = animatable.clampToBounds(scope.value)
                // Example: with bounds 0..100 and scope.value 104, clamped is 100. Both states
                // become 100, the block sees 100 and the run is cancelled. A value of 50 passes
                // unchanged, and only the block runs.
                if (clamped != scope.value) {
                    animatable.internalState.value = clamped
                    animationState.value = clamped
                    // The block is invoked before isRunning is cleared, so it observes the pinned
                    // value while the run is still marked as running.
                    if (block != null) {
                        block.invoke(animatable)
                    }
                    scope.isRunning = false
                    scope.onCancel()
                    clampedRef.element = true
                } else if (block != null) {
                    block.invoke(animatable)
                }
                Unit
            }
            // Case 2 is the frame callback of an InfiniteTransition. Play time comes from
            // timeOverride when it holds a state, else from the frame time. All children restart
            // when the transition has no start yet or the duration scale changed. Then each child
            // either snaps to its target (scale 0) or advances by scaled play time.
            2 -> {
                val timeOverride = first as MutableState<State<Long>?>
                val transition = second as InfiniteTransition
                val durationScaleRef = third as Ref.FloatRef
                val coroutineScope = fourth as CoroutineScope
                val frameTimeNanos = argument as Long
                val overrideState = timeOverride.value
                val playTimeNanos = if (overrideState != null) overrideState.value else frameTimeNanos
                val animations = transition._animations
                // Long.MIN_VALUE marks a transition with no start time. A change in the coroutine
                // context's duration scale also restarts timing, because offsets taken under the
                // old scale don't match the new one.
                if (transition.startTimeNanos == Long.MIN_VALUE ||
                    durationScaleRef.element != coroutineScope.coroutineContext.durationScale
                ) {
                    // The start time always comes from the frame time, even when playTimeNanos
                    // below comes from the override state.
                    transition.startTimeNanos = frameTimeNanos
                    val content = animations.content
                    for (index in 0 until animations.size) {
                        (content[index] as InfiniteTransition.TransitionAnimationState<*, *>).startOnTheNextFrame = true
                    }
                    // Storing the current scale means later frames skip this restart until the
                    // scale changes again.
                    durationScaleRef.element = coroutineScope.coroutineContext.durationScale
                }
                val durationScale = durationScaleRef.element
                if (durationScale == 0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = animations.content
                    for (index in 0 until animations.size) {
                        val animationState =
                            content[index] as InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>
                        animationState.value = animationState.animation.mutableTargetValue
                        // The flag makes each child take a fresh offset on the first frame with a
                        // non-zero scale, instead of resuming from an offset taken earlier.
                        animationState.startOnTheNextFrame = true
                    }
                } else {
                    // Elapsed time is divided by the scale. Example: scale 2 and 1,000,000 ns
                    // since start give a playTime of 500,000 ns, so animations run at half speed.
                    val playTime = ((playTimeNanos - transition.startTimeNanos) / durationScale).toLong()
                    val content = animations.content
                    var allFinished = true
                    for (index in 0 until animations.size) {
                        val animationState =
                            content[index] as InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>
                        if (!animationState.isFinished) {
                            animationState.`this$0`.refreshChildNeeded = false
                            // A child flagged to start records the current play time as its
                            // offset, so its own elapsed time begins at zero on this frame.
                            if (animationState.startOnTheNextFrame) {
                                animationState.startOnTheNextFrame = false
                                animationState.playTimeNanosOffset = playTime
                            }
                            // Example: playTime 900 and offset 300 give elapsed 600 ns, which is
                            // fed to getValueFromNanos and isFinishedFromNanos.
                            val elapsed = playTime - animationState.playTimeNanosOffset
                            animationState.value = animationState.animation.getValueFromNanos(elapsed)
                            animationState.isFinished = animationState.animation.isFinishedFromNanos(elapsed)
                        }
                        // This check comes after the update, so a child that finishes on this very
                        // frame already counts as finished.
                        if (!animationState.isFinished) {
                            allFinished = false
                        }
                    }
                    // isRunning stays true while any child is unfinished. An empty animation list
                    // leaves allFinished true, so the transition is marked not running.
                    transition.isRunning = !allFinished
                }
                Unit
            }
            // Case 3 is the per-frame step of a fling. It scrolls by the change since the last
            // frame, then records the new value and the current velocity. It cancels the fling
            // when the scroll consumed noticeably less than it was asked to.
            3 -> {
                val lastValue = first as Ref.FloatRef
                val reverseScope = second as `ScrollingLogic$doFlingAnimation$2$reverseScope$1`
                val velocityLeft = third as Ref.FloatRef
                val flingBehavior = fourth as DefaultFlingBehavior
                val scope = argument as AnimationScope<Float, AnimationVector1D>
                val delta = scope.value - lastValue.element
                // scrollBy returns the consumed amount. lastValue is moved to scope.value even
                // when only part of the delta was consumed.
                val consumed = reverseScope.scrollBy(delta)
                lastValue.element = scope.value
                // velocityLeft always holds the latest frame's velocity, so after a cancel it
                // reflects the speed at the moment the fling stopped.
                velocityLeft.element = scope.typeConverter.convertFromVector(scope.velocityVector)
                // Example: a delta of 10 with 9.2 consumed leaves 0.8, which is above 0.5, so the
                // fling stops. With 9.7 consumed the leftover is 0.3 and the fling continues.
                if (abs(delta - consumed) > 0.5f) {
                    scope.isRunning = false
                    scope.onCancel()
                }
                Unit
            }
            // Case 4 is the per-frame step of an animated scroll that goes through
            // writer.dispatchMouseWheelScroll. Deltas that isLowScrollingDelta calls low are
            // skipped without moving lastValue. Otherwise the unconsumed remainder decides whether
            // to cancel, and shouldStop then sees the accumulated value.
            4 -> {
                val lastValue = first as Ref.FloatRef
                val writer = second as DeviceProfileWriter
                val nestedScope = third as `ScrollingLogic$nestedScrollScope$1`
                val shouldStop = fourth as NovaLibraryActivityExternalSyntheticLambda57
                val scope = argument as AnimationScope<Float, AnimationVector1D>
                val delta = scope.value - lastValue.element
                if (!isLowScrollingDelta(delta)) {
                    // When even the unconsumed part is not low, the scroll is blocked. The
                    // animation is cancelled and the branch returns before lastValue moves or
                    // shouldStop is asked.
                    if (!isLowScrollingDelta(delta - writer.dispatchMouseWheelScroll(nestedScope, delta))) {
                        scope.isRunning = false
                        scope.onCancel()
                        return Unit
                    }
                    // lastValue advances by the full delta, not the consumed part, which keeps it
                    // in step with scope.value.
                    lastValue.element += delta
                }
                // shouldStop's result is cast to Boolean. It is also asked on frames whose low
                // delta was skipped, using the unchanged lastValue.
                if (shouldStop.invoke(lastValue.element) as Boolean) {
                    scope.isRunning = false
                    scope.onCancel()
                }
                Unit
            }
            // Case 5 is called for each prefetched grid request. It sums the main-axis size of
            // every placeable of the precomposed item and appends the total to itemSizes when that
            // list exists. It then counts the item, capped at items.size.
            5 -> {
                val itemSizes = first as MutableList<Int>?
                val measuredCount = second as Ref.IntRef
                val items = third as List<*>
                val measureResult = fourth as LazyGridMeasureResult
                val request = argument as PrefetchHandleProvider.HandleAndRequestImpl
                val precomposeHandle = request.precomposeHandle
                // A request with no precompose handle contributes a size of 0, yet it still
                // appends an entry and is counted.
                val placeablesCount = if (precomposeHandle != null) precomposeHandle.placeablesCount else 0
                var mainAxisSize = 0
                // Example: placeables of 100 by 50 and 80 by 30 (width by height) add up to 80 in
                // a vertical grid and 180 in a horizontal one.
                for (index in 0 until placeablesCount) {
                    val orientation = measureResult.orientation
                    val slotHandle = request.precomposeHandle
                    // The handle is read again for each index; if it is null there, the packed
                    // size is 0L and adds nothing.
                    val packedSize = if (slotHandle != null) slotHandle.getSize(index).packedValue else 0L
                    // Height sits in the low 32 bits, width in the high 32 bits.
                    mainAxisSize += if (orientation == Orientation.Vertical) {
                        (packedSize and 0xffffffffL).toInt()
                    } else {
                        (packedSize shr 32).toInt()
                    }
                }
                itemSizes?.add(mainAxisSize)
                // measuredCount stops at items.size, so callbacks beyond the item count never push
                // it past the list length.
                if (measuredCount.element != items.size) {
                    measuredCount.element++
                }
                Unit
            }
            // Case 6 sets prefetchState's handle provider to a Latch built from the item content
            // factory, the subcompose state and the scheduler. It then returns the object made
            // from 3 and prefetchState instead of Unit.
            6 -> {
                val prefetchState = first as LazyLayoutPrefetchState
                val itemContentFactory = second as LazyLayoutItemContentFactory
                val subcomposeLayoutState = third as SubcomposeLayoutState
                val scheduler = fourth as PrefetchScheduler
                prefetchState.prefetchHandleProvider = Latch(itemContentFactory, subcomposeLayoutState, scheduler)
                `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(3, prefetchState)
            }
            // Case 7 acts only when the text field has focus. It starts platform input with the
            // current value and IME options, then stores the new session on both the service and
            // the field state. Without focus no input starts. Either way it returns a newly built
            // object rather than Unit.
            7 -> {
                val textFieldState = first as LegacyTextFieldState
                val textInputService = second as TextInputService
                val value = third as TextFieldValue
                val imeOptions = fourth as ImeOptions
                if (textFieldState.hasFocus) {
                    val processor = textFieldState.processor
                    val onValueChange = textFieldState.onValueChange
                    val onImeActionPerformed = textFieldState.onImeActionPerformed
                    // sessionRef starts empty and is filled only after startInput returns and the
                    // session is built below. The edit-command callback built from it therefore
                    // sees no session until then.
                    val sessionRef = Ref.ObjectRef<TextInputSession>()
                    val onEditCommand = DebugInfoActivityExternalSyntheticLambda3(processor, onValueChange, sessionRef, 6)
                    val platformTextInputService = textInputService.platformTextInputService
                    platformTextInputService.startInput(value, imeOptions, onEditCommand, onImeActionPerformed)
                    val session = TextInputSession(textInputService, platformTextInputService)
                    // The same session object goes into the service's current-session holder and
                    // into textFieldState.inputSession.
                    textInputService._currentInputSession.set(session)
                    sessionRef.element = session
                    textFieldState.inputSession = session
                }
                `CoreTextFieldKt$CoreTextField$lambda$36$lambda$35$$inlined$onDispose$1`()
            }
            // Case 8 handles a setting change. It stores the picked value and bumps the revision
            // counter. It then calls the current onValueChange with the definition, the value and
            // a callback built from the revision with id 1.
            8 -> {
                val definition = first as NovaSettingDefinition
                val selectedValue = second as MutableState<NovaSettingValue>
                val revision = third as ParcelableSnapshotMutableIntState
                val onValueChange = fourth as MutableState<*>
                val value = argument as NovaSettingValue
                selectedValue.value = value
                // The increment happens before the call, so code reading revision during
                // onValueChange sees the new count. Example: 4 becomes 5.
                revision.intValue = revision.intValue + 1
                (onValueChange.value as (Any?, Any?, Any?) -> Any?)
                    .invoke(definition, value, NovaCommonPagesKtExternalSyntheticLambda41(revision, 1))
                Unit
            }
            // Case 9 builds the settings category list. It adds one lazy item per category, with
            // keys and content types derived from the categories list. Each item's content
            // captures uiState, focus, onSelect and inputModeManager.
            9 -> {
                val uiState = first as NovaSettingsUiState
                val focus = second as NovaSettingsFocus
                val onSelect = third as (Any?) -> Any?
                val inputModeManager = fourth as InputModeManager
                val listContent = argument as LazyListIntervalContent
                val categories = uiState.categories
                val keyFactory = `SaversKt$$ExternalSyntheticLambda7`(8)
                // size is read once here, so the item count equals categories.size at the time of
                // this call.
                val size = categories.size
                val keys = `Latch$await$2$2`(keyFactory, 5, categories)
                val contentTypes =
                    `NovaLibraryStageKt$NovaLibraryStage$lambda$15$1$4$1$0$$inlined$itemsIndexed$2`(1, categories)
                val itemContent = `NovaCommonPagesKt$MultiChoicePage$lambda$1$0$$inlined$itemsIndexed$default$3`(
                    categories, uiState, focus, onSelect, inputModeManager, 1
                )
                listContent.items(size, keys, contentTypes, ComposableLambdaImpl(itemContent, true, 2039820996))
                Unit
            }
            // Case 10 visits one view under root and records the top-margin shift needed to clear
            // the camera rectangles. The shift goes on the view's chosen target, not always on the
            // view itself. Invisible views are skipped, as are views that NovaHaptics.isViewport
            // accepts. Results land in newMargins, keeping the largest shift per target.
            10 -> {
                val root = first as View
                val currentMargins = second as WeakHashMap<View, NovaCameraViewAvoidance.Margin>
                val cameraRects = third as List<Rect>
                val newMargins = fourth as LinkedHashMap<View, NovaCameraViewAvoidance.Margin>
                val view = argument as View
                if (view.visibility == View.VISIBLE && !NovaHaptics.isViewport(view)) {
                    val interactive = view.isClickable || view.isFocusable
                    if (!interactive) {
                        // Plain text only counts when no ancestor below the root handles input itself.
                        if (view !is TextView) {
                            return Unit
                        }
                        // The ancestor walk stops at root or at a viewport, so clickable or
                        // focusable views above either of them don't exclude the text.
                        var ancestor = view.parent as? View
                        while (ancestor != null && ancestor !== root && !NovaHaptics.isViewport(ancestor)) {
                            if (ancestor.isClickable || ancestor.isFocusable) {
                                return Unit
                            }
                            ancestor = ancestor.parent as? View
                        }
                    }
                    // Find the view whose top margin gets shifted to clear the camera cutout.
                    var current: View = view
                    // marginCandidate remembers the lowest view on the path that has
                    // MarginLayoutParams. It is used when the walk finds no vertical LinearLayout
                    // first.
                    var marginCandidate: View? = null
                    // The walk applies these rules in order. At a viewport parent, it returns the
                    // candidate if one exists, else the current view when that view has margin
                    // params. At a vertical LinearLayout parent, it returns the direct child on
                    // this path. If a parent is not a ViewGroup, it returns null. Reaching root
                    // returns the candidate.
                    val target: View? = run {
                        while (current !== root) {
                            val parentGroup = current.parent as? ViewGroup ?: return@run null
                            if (NovaHaptics.isViewport(parentGroup)) {
                                if (marginCandidate != null) {
                                    return@run marginCandidate
                                }
                                return@run if (current.layoutParams is ViewGroup.MarginLayoutParams) current else null
                            }
                            if (parentGroup is LinearLayout && parentGroup.orientation == LinearLayout.VERTICAL) {
                                return@run current
                            }
                            if (marginCandidate == null && current.layoutParams is ViewGroup.MarginLayoutParams) {
                                marginCandidate = current
                            }
                            current = parentGroup
                        }
                        marginCandidate
                    }
                    if (target == null) {
                        return Unit
                    }
                    // A target without margin params is skipped. This can happen for a
                    // LinearLayout child chosen by the walk.
                    val params = target.layoutParams as? ViewGroup.MarginLayoutParams ?: return Unit
                    val existing = currentMargins[target]
                    // If topMargin equals base plus camera from the stored record, the shift is
                    // the recorded one: base comes back from the record and the camera part is
                    // known. Otherwise the margin changed elsewhere and becomes the new base.
                    // Example: record 8+24 with topMargin 32 gives base 8; topMargin 40 gives base
                    // 40 and camera 0.
                    val base = if (existing != null && params.topMargin == existing.camera + existing.base) {
                        existing.base
                    } else {
                        params.topMargin
                    }
                    val appliedCamera = if (existing != null && params.topMargin == existing.base + existing.camera) {
                        existing.camera
                    } else {
                        0
                    }
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    val left = location[0]
                    // Subtracting the applied shift measures the view where it would sit without
                    // that shift, so a previous pass's margin doesn't inflate this pass's overlap.
                    val top = location[1] - appliedCamera
                    val bounds = Rect(left, top, view.width + left, view.height + (location[1] - appliedCamera))
                    if (interactive) {
                        // Grow to the 48dp minimum touch target.
                        val minTouchSize = ceil(48f * view.resources.displayMetrics.density).toInt()
                        val horizontalInset = ((minTouchSize - view.width).coerceAtLeast(0) + 1) / 2
                        val verticalInset = ((minTouchSize - view.height).coerceAtLeast(0) + 1) / 2
                        bounds.inset(-horizontalInset, -verticalInset)
                    }
                    if (!interactive && view is TextView) {
                        val textLayout = view.layout
                        // Without a layout or any lines, the TextView keeps its full view box.
                        if (textLayout != null && textLayout.lineCount > 0) {
                            // Shrink to the area actually covered by the text lines.
                            val boundsLeft = bounds.left
                            val totalPaddingLeft = view.totalPaddingLeft
                            // The left edge is the leftmost line start plus left padding. The
                            // right edge is the rightmost line end, rounded up. Both are offset by
                            // the view's window x.
                            val lineLeft = (0 until textLayout.lineCount).minOf { textLayout.getLineLeft(it) }
                            bounds.left = totalPaddingLeft + lineLeft.toInt() + boundsLeft
                            val textLeft = location[0] + view.totalPaddingLeft
                            val lineRight = (0 until textLayout.lineCount).maxOf { textLayout.getLineRight(it) }
                            bounds.right = textLeft + ceil(lineRight).toInt()
                            // The top moves down by the top padding, and the bottom becomes top
                            // plus text layout height. bounds.top already has the applied shift
                            // removed.
                            bounds.top = view.totalPaddingTop + bounds.top
                            bounds.bottom = textLayout.height + bounds.top
                        }
                    }
                    // Overlap is how far an intersecting camera rect's bottom lies below the box
                    // top, never negative. No intersection gives 0. Example: a box top of 20 and a
                    // rect bottom of 60 give a shift of 40.
                    val overlap = cameraRects
                        .filter { Rect.intersects(bounds, it) }
                        .maxOfOrNull { (it.bottom - bounds.top).coerceAtLeast(0) } ?: 0
                    // When several views share a target, the larger camera shift wins, while base
                    // comes from this view's pass. A target is recorded even when its shift is 0.
                    val pending = newMargins[target]
                    val camera = max(overlap, pending?.camera ?: 0)
                    newMargins[target] = NovaCameraViewAvoidance.Margin(base, camera)
                    return Unit
                }
                Unit
            }
            // Case 11 dispatches a recovery action by ordinal. Ordinals 0 to 2 run the three
            // captured actions. Ordinal 3 opens server management on the activity at the path
            // "/#/spaces".
            11 -> {
                val primaryAction = first as () -> Any?
                val secondaryAction = second as () -> Any?
                val tertiaryAction = third as () -> Any?
                val activity = fourth as NovaLibraryActivity
                val action = argument as NovaLibraryRecoveryAction
                when (action.ordinal) {
                    0 -> primaryAction()
                    1 -> secondaryAction()
                    2 -> tertiaryAction()
                    3 -> activity.openServerManagementAt("/#/spaces")
                    else -> {
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                }
                Unit
            }
            // Case 12 binds a library poster. On every call it makes the image non-focusable,
            // non-clickable and hidden from accessibility. It reloads artwork only when the view's
            // presentation-key tag differs from presentationKey.
            12 -> {
                val presentationKey = first as Pair<*, *>
                val posterLoader = second as ((Any?, Any?) -> Any?)?
                val game = third as PolarisGame
                val apiClient = fourth as PolarisApiClient
                val poster = argument as LibraryPosterImageView
                poster.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                poster.isFocusable = false
                poster.isFocusableInTouchMode = false
                poster.isClickable = false
                poster.isLongClickable = false
                poster.contentDescription = null
                // Reload only when the poster shows a different presentation.
                if (poster.getTag(R.id.nova_artwork_presentation_key) != presentationKey) {
                    poster.setTag(R.id.nova_artwork_presentation_key, presentationKey)
                    poster.setImageDrawable(null)
                    // A non-null posterLoader replaces the API client's loadCoverInto entirely for
                    // this bind.
                    if (posterLoader != null) {
                        posterLoader.invoke(poster, game)
                    } else {
                        apiClient.loadCoverInto(poster, game)
                    }
                }
                Unit
            }
            // Case 13 is a focus callback. It ticks haptics only on a change from unfocused to
            // focused, using focusedState as the previous value. Two focused events in a row
            // therefore tick once.
            13 -> {
                val hapticFeedback = first as HapticFeedback
                val onFocusChanged = second as (Any?) -> Any?
                val onFocused = third as () -> Any?
                val focusedState = fourth as MutableState<Boolean>
                val focusState = argument as FocusStateImpl
                if (focusState.isFocused && !focusedState.value) {
                    novaFocusTick(hapticFeedback)
                }
                // focusedState is written after the comparison; writing it first would make the
                // tick condition always false.
                focusedState.value = focusState.isFocused
                // onFocusChanged receives every event with the current flag, while onFocused runs
                // only while focused, after the state update.
                onFocusChanged.invoke(focusState.isFocused)
                if (focusState.isFocused) {
                    onFocused()
                }
                Unit
            }
            // Case 14 handles game tile focus. It mirrors isFocused into focusedState. When
            // neither the tile nor a child has focus, it resets the press latch and clears the
            // pressed game id. When the tile itself is focused, it reports the game.
            14 -> {
                val press = first as NovaStagePress
                val onGameFocused = second as (Any?) -> Any?
                val game = third as PolarisGame
                val focusedState = fourth as MutableState<Boolean>
                val focusState = argument as FocusStateImpl
                focusedState.value = focusState.isFocused
                // hasFocus also covers focused children, so the press state survives while focus
                // stays inside the tile.
                if (!focusState.hasFocus) {
                    press.latch.pressed = 0
                    press.gameId = null
                }
                if (focusState.isFocused) {
                    onGameFocused.invoke(game)
                }
                Unit
            }
            // Case 15 builds the accessibility description of a play-setup choice. hostDefaultOnly
            // wins over aiRecommended. Example: label A, detail B and recommended label R give "A.
            // R. B"; with neither flag set the result is "A. B".
            15 -> {
                val choice = first as NovaPlaySetupModeChoice
                val hostDefaultLabel = second as String
                val hostDefaultNote = third as String
                val recommendedLabel = fourth as String
                val semantics = argument as SemanticsConfiguration
                val label = choice.label
                val detail = choice.detail
                semantics.contentDescription = if (choice.hostDefaultOnly) {
                    label + ". " + hostDefaultLabel + ". " + detail + " " + hostDefaultNote + "."
                } else if (choice.aiRecommended) {
                    label + ". " + recommendedLabel + ". " + detail
                } else {
                    label + ". " + detail
                }
                Unit
            }
            // Case 16 runs the keyboard Done action. It leaves edit mode and hides the keyboard
            // when a controller exists. It then clears focus in the Exit direction and runs
            // onDone. The KeyboardActionRunner argument is only type-checked.
            16 -> {
                val keyboardController = first as SoftwareKeyboardController?
                val focusOwner = second as FocusOwner
                val onDone = third as () -> Any?
                val editingState = fourth as MutableState<Boolean>
                argument as KeyboardActionRunner
                editingState.value = false
                keyboardController?.hide()
                (focusOwner as FocusOwnerImpl).clearFocus(FocusDirection.Exit, true, true)
                onDone()
                Unit
            }
            // Case 17 handles text field focus. It mirrors focus into focusedState. On losing
            // focus it resets the press latch; only if edit mode was on does it also leave edit
            // mode and hide the keyboard.
            17 -> {
                val pressLatch = first as NovaPressLatch
                val keyboardController = second as SoftwareKeyboardController?
                val focusedState = third as MutableState<Boolean>
                val editingState = fourth as MutableState<Boolean>
                val focusState = argument as FocusStateImpl
                focusedState.value = focusState.isFocused
                if (!focusState.isFocused) {
                    pressLatch.pressed = 0
                    if (editingState.value) {
                        editingState.value = false
                        keyboardController?.hide()
                    }
                }
                Unit
            }
            // Case 18 builds the multi-choice page list. It adds one item per option, with keys
            // and content types derived from options. It then adds a final item keyed "done",
            // built from the page, the scope and the focus requester map.
            18 -> {
                val page = first as NovaCommonPage.MultiChoice
                val pageScope = second as NovaPageScopeImpl
                val shortcutHelper = third as NovaPageScopeImpl
                val focusRequesters = fourth as SnapshotStateMap<*, *>
                val listContent = argument as LazyListIntervalContent
                val options = page.options
                val keyFactory = `SaversKt$$ExternalSyntheticLambda7`(15)
                val size = options.size
                val keys = `Latch$await$2$2`(keyFactory, 15, options)
                val contentTypes =
                    `NovaLibraryPanelsKt$NovaLibrarySystemPage$lambda$10$0$$inlined$itemsIndexed$2`(2, options)
                val itemContent = `NovaCommonPagesKt$MultiChoicePage$lambda$1$0$$inlined$itemsIndexed$default$3`(
                    options, pageScope, shortcutHelper, focusRequesters, page, 0
                )
                listContent.items(size, keys, contentTypes, ComposableLambdaImpl(itemContent, true, 2039820996))
                val doneContent = GameExternalSyntheticLambda84(page, pageScope, focusRequesters, shortcutHelper, 4)
                // The done item is added after all options, so it is always last. Lazy lists
                // reject duplicate keys, so no option key may equal "done".
                listContent.item("done", content = ComposableLambdaImpl(doneContent, true, -1679951102))
                Unit
            }
            else -> {
                // Every lambdaId not matched above lands here, including negative ones. This case
                // handles the result of a quit request to the host. A null refusal means the quit
                // went through and onEnded runs. Otherwise a dialog shows the refusal, and
                // onRefused runs after the dialog is requested.
                val onEnded = first as Runnable?
                val activity = second as Activity
                val hostName = third as String
                val onRefused = fourth as Runnable?
                val refusal = argument as ServerHelper.QuitRefusal?
                if (refusal == null) {
                    onEnded?.run()
                } else {
                    val reason = refusal.reason
                    val title = activity.getString(R.string.nova_library_end_failed)
                    // Prefer the host's own reason; fall back to the generic message.
                    val message = if (!reason.isBlank()) {
                        reason
                    } else {
                        activity.getString(R.string.hosts_end_failed_message, hostName)
                    }
                    Dialog.displayDialog(activity, title, message, false, null, null, false)
                    onRefused?.run()
                }
                Unit
            }
        }
    }
}
