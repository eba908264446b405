package com.calmerix.nova.ui

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.snapshotFlow

import com.calmerix.nova.network.HostConnectionWatch

import kotlinx.coroutines.delay

/**
 * Each method casts doctorAi and owner to a different type; calling one with the wrong kind of
 * objects throws ClassCastException. (The optimized build's animateSize, a body of the Compose
 * library's size animation, is not the app's.)
 */
class NovaQuickMenuOpen6(
	val menuValidationGeneration: Long,
	val doctorAi: Any,
	val owner: Any
) {
	suspend fun collectDoctorPage() {
		val menu = owner as NovaQuickMenu
		snapshotFlow { menu.currentPage }
			.collect(
				NovaQuickMenuPageCollector(doctorAi as NovaDoctorAi, menu, menuValidationGeneration)
			)
	}

	suspend fun pauseAndShow() {
		val watch = owner as HostConnectionWatch
		watch.pause(menuValidationGeneration)
		watch.show((doctorAi as HostConnectionWatch.Target).uuid, null)
	}

	// Once the delay has passed, retires the doctor context if it still holds the same, now expired reading.
	suspend fun delayAndRecheck() {
		// Waits below 1 ms are raised to 1 ms.
		delay(if (menuValidationGeneration < 1L) 1L else menuValidationGeneration)
		val ai = doctorAi as NovaDoctorAi
		val observedAtMs: Long = (owner as DoctorAiContext).reading.observedAtMs
		// The check and the retire run under the same lock, so a reading that replaces the old one
		// cannot be retired by mistake.
		synchronized(ai) {
			val context: DoctorAiContext? = ai.context
			if (context != null) {
				val reading = context.reading
				if (reading != null && reading.observedAtMs == observedAtMs
						&& !context.valid(ai.now())) {
					ai.retireLocked()
					ai.redrawLocked()
				}
			}
		}
	}

	// Publishes the time elapsed since menuValidationGeneration, aligned to whole seconds.
	suspend fun tickElapsed(scope: ProduceStateScope<Long>) {
		// Waits until the next whole second: a value of 2300 waits 700 ms.
		delay(1000L - scope.value % 1000L)
		while (true) {
			var elapsed = ((doctorAi as Function0<*>).invoke() as Number).toLong() - menuValidationGeneration
			// A clock reading earlier than the start shows as zero.
			if (elapsed < 0L) {
				elapsed = 0L
			}
			scope.value = elapsed
			delay(1000L - scope.value % 1000L)
		}
	}
}
