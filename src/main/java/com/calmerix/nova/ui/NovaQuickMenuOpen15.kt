package com.calmerix.nova.ui

import android.view.textclassifier.TextClassifier

import androidx.compose.animation.core.animate
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.TapIndicationDelay
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.Velocity

import com.calmerix.nova.api.DoctorAiRequest

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

// Suspends until the root has been shown and then hidden again.
internal suspend fun NovaQuickMenu.awaitMenuClosed(rootKey: String): Boolean =
    snapshotFlow { activeRootKey == rootKey }.dropWhile { shown -> !shown }.first { shown -> !shown }

internal suspend fun NovaQuickMenu.closeSession(
    rootKey: String,
    session: NovaQuickMenu.MenuSession,
    generation: Long,
) {
    // Teardown waits here, so session jobs, listeners and the HUD cover stay in place while the
    // root is visible.
    awaitMenuClosed(rootKey)
    session.doctorAi?.pageVisible(false)
    session.doctorAiUnlisten?.invoke()
    // Cleared so the listener cannot be removed twice.
    session.doctorAiUnlisten = null
    session.doctorAiUiJob?.cancel()
    session.doctorAiPageJob?.cancel()
    session.bitrateJob?.cancel()
    retireWorkingBaseline()
    game.novaHudCovered = false
    game.novaHudPreviewing = false
    game.applyNovaHudCovered()
    game.runtimeTasks.cancel("NovaQuickMenuLiveTuning")
    // The shared doctor receipt and pending verification callback are reset only when the registry
    // accepts closing this generation; the lock serialises this with other users of
    // doctorActionLock.
    if (doctorMenuRefreshRegistry.close(generation)) {
        synchronized(doctorActionLock) {
            doctorReceiptValidatedScopeId = null
            doctorVerificationRunnable?.let(game.window.decorView::removeCallbacks)
            doctorVerificationRunnable = null
        }
    }
}

internal suspend fun emitPress(
    node: AbstractClickableNode,
    pressPosition: Offset,
    interactionSource: MutableInteractionSource,
) {
    if (node.delayPressInteraction()) {
        delay(TapIndicationDelay)
    }
    val press = PressInteraction.Press(pressPosition)
    interactionSource.emit(press)
    node.pressInteraction = press
}

internal suspend fun emitPressRelease(
    node: ClickableNode,
    pressPosition: Offset,
    interactionSource: MutableInteractionSource,
) {
    // Waits for the pending delayed press job to finish, so it cannot emit after this press and
    // release pair.
    node.delayJob?.cancelAndJoin()
    val press = PressInteraction.Press(pressPosition)
    val release = PressInteraction.Release(press)
    interactionSource.emit(press)
    interactionSource.emit(release)
}

internal suspend fun NestedScrollScope.animateScroll(
    logic: ScrollingLogic,
    velocity: Velocity,
    previousValue: Ref.FloatRef,
) {
    // Scrolls by the change since the previous frame: values 0, 30, 75 scroll 30 then 45. The
    // first step is measured from previousValue's incoming value.
    animate(0f, with(logic) { velocity.toFloat() }) { value, _ ->
        with(logic) { scrollBy((value - previousValue.element).toOffset(), NestedScrollSource.SideEffect) }
        previousValue.element = value
    }
}

internal suspend fun TextClassifier.classifyText(
    behaviors: PlatformSelectionBehaviorsImpl,
    text: CharSequence,
    selection: TextRange,
) {
    behaviors.classifyText(text, selection, this)
}

internal suspend fun NovaDoctorAi.fetchDoctorAi(
    request: DoctorAiRequest,
    generation: Long,
    context: DoctorAiContext,
) =
    fetch(request) { response ->
        deliver(generation, context, request, response)
    }

/**
 * Returns Nothing: collecting state never ends normally, only by cancellation.
 */
internal suspend fun NovaQuickMenu.collectBitrate(
    session: NovaQuickMenu.MenuSession,
    generation: Long,
    host: NovaCommandCenterHostStatus,
): Nothing =
    game.novaLiveBitrate.state.collect(NovaQuickMenuOpen16Collector(session, this, generation, host))
