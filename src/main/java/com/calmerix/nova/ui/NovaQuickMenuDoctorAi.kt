package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.api.DoctorAiResponse
import kotlinx.coroutines.delay

/** Fetches one Doctor AI explanation for [NovaDoctorAi]. */
fun interface NovaQuickMenuDoctorAi {
    suspend fun openDoctorAiExplain(ai: NovaDoctorAi, request: DoctorAiRequest, generation: Long, context: DoctorAiContext): DoctorAiResponse
}

/** Once the reading of [context] is [ms] old, [ai] sees it again and drops what it no longer backs. */
suspend fun openDoctorAiFreshness(ms: Long, ai: NovaDoctorAi, context: DoctorAiContext) {
    delay(ms)
    ai.observe(context)
}
