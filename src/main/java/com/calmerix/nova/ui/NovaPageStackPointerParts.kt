@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.calmerix.nova.ui

import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.r8.realLambda
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.unit.Velocity
import kotlin.coroutines.Continuation

/*
 * Pieces of the drag and text gesture loops of NovaPageStackPointerHandler that the optimized build kept under app names.
 * The drag pieces are foundation's drag-node callbacks (DragGestureNode$initializePointerInputNode$1), with the pointer's
 * velocity kept in the x and y trackers that a NovaSteamLaunchModeIntentTracker holds (pendingMode, confirmedMode).
 */

/** Adds [change], moved by [offset], to the x/y velocity trackers held in [tracker]; a new press starts them afresh. */
internal fun addToVelocity(tracker: NovaSteamLaunchModeIntentTracker, change: PointerInputChange, offset: Offset = Offset.Zero) {
    val x = tracker.pendingMode as VelocityTracker1D
    val y = tracker.confirmedMode as VelocityTracker1D
    if (change.changedToDownIgnoreConsumed()) { x.resetTracking(); y.resetTracking() }
    change.historical.forEach { x.addDataPoint(it.uptimeMillis, it.position.x + offset.x); y.addDataPoint(it.uptimeMillis, it.position.y + offset.y) }
    x.addDataPoint(change.uptimeMillis, change.position.x + offset.x)
    y.addDataPoint(change.uptimeMillis, change.position.y + offset.y)
}

/** The fling velocity of [tracker]'s pointer, at most [max] per axis (NaN read as 0); the trackers start afresh. */
internal fun takeVelocity(tracker: NovaSteamLaunchModeIntentTracker, max: Float): Velocity {
    val x = tracker.pendingMode as VelocityTracker1D
    val y = tracker.confirmedMode as VelocityTracker1D
    val v = Velocity(x.calculateVelocity(max).let { if (it.isNaN()) 0f else it }, y.calculateVelocity(max).let { if (it.isNaN()) 0f else it })
    x.resetTracking(); y.resetTracking()
    return v
}

private val nodeOffsetField = DragGestureNode::class.java.getDeclaredField("nodeOffset").apply { isAccessible = true }

/** How far the drag node has moved on screen during the drag (the node's private nodeOffset). */
internal var DragGestureNode.movedOnScreen: Offset
    get() = nodeOffsetField.getLong(this).let { Offset(Float.fromBits((it ushr 32).toInt()), Float.fromBits(it.toInt())) }
    set(value) = nodeOffsetField.setLong(this, value.packedValue)

/** A drag-node callback picked by [classId]; 1: the drag starts (down, slop-trigger change, over-slop) on [first] with the trackers in [third]. */
class `NovaSpaceContentKt$$ExternalSyntheticLambda2`(private val first: Any?, private val classId: Int, private val third: Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val node = first as DragGestureNode
        val down = p1 as PointerInputChange
        node.movedOnScreen = Offset.Zero
        if (node.canDrag(down.type)) {
            addToVelocity(third as NovaSteamLaunchModeIntentTracker, down)
            node.onDragEvent(DragEvent.DragStarted((p2 as PointerInputChange).position - (p3 as Offset)))
        }
        return Unit
    }
}

/** A coroutine body picked by [classId]; 1: foundation's down-and-drag detection handing to the text drag observer [second] (LongPressTextDragObserverKt). */
class `NovaHostConsoleKt$NovaHostConsole$4$1`(first: Any?, second: Any?, continuation: Continuation<*>?, classId: Int) : (Any?, Any?) -> Any? {
    private val real = realLambda("androidx.compose.foundation.text.LongPressTextDragObserverKt\$detectDownAndDragGesturesWithObserver\$2",
        first, second, continuation) as (Any?, Any?) -> Any?

    override fun invoke(p1: Any?, p2: Any?): Any? = real(p1, p2)
}

/** The drag on [node] ends with [change]: the pointer's fling velocity (at most the scope's maximum) goes with the stop. */
internal fun dragEnded(tracker: NovaSteamLaunchModeIntentTracker, scope: androidx.compose.ui.input.pointer.PointerInputScope, node: DragGestureNode, change: PointerInputChange) {
    addToVelocity(tracker, change)
    node.onDragEvent(DragEvent.DragStopped(takeVelocity(tracker, scope.viewConfiguration.maximumFlingVelocity), false))
}

/**
 * The drag on [node] moves by [delta]; a node that itself moved on screen since [origin] (its last screen position)
 * adds that move, so the velocity is tracked in screen terms.
 */
internal fun dragMoved(node: DragGestureNode, origin: kotlin.jvm.internal.Ref.LongRef, tracker: NovaSteamLaunchModeIntentTracker, change: PointerInputChange, delta: Offset) {
    val onScreen = node.requireLayoutCoordinates().positionOnScreen()
    val last = Offset(Float.fromBits((origin.element ushr 32).toInt()), Float.fromBits(origin.element.toInt()))
    if (onScreen != last) node.movedOnScreen = onScreen - last + node.movedOnScreen
    origin.element = onScreen.packedValue
    addToVelocity(tracker, change, node.movedOnScreen)
    node.onDragEvent(DragEvent.DragDelta(delta, false))
}
