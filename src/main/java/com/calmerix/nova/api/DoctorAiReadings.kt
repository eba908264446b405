package com.calmerix.nova.api

import java.util.concurrent.CopyOnWriteArraySet

/** The latest doctor reading of a host, handed to each listener as it arrives. */
class DoctorAiReadings {
    @Volatile
    var current: DoctorAiReading = DoctorAiReading()
        private set

    val listeners: MutableSet<(DoctorAiReading) -> Unit> = CopyOnWriteArraySet()

    fun publish(reading: DoctorAiReading) {
        current = reading
        listeners.forEach { it(reading) }
    }
}
