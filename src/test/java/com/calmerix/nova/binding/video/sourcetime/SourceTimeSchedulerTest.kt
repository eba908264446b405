/*
 * Calls SourceTimeScheduler directly with times in nanoseconds. One test shows a vsync handing out
 * the newest frame that is due for its slot and superseding older due frames. The other shows a
 * full queue dropping its oldest frame and a new fence withdrawing queued frames of the old one.
 */
package com.calmerix.nova.binding.video.sourcetime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SourceTimeSchedulerTest {
    /**
     * Nanoseconds in one millisecond; due times and releaseAtNs are in nanoseconds.
     */
    private val ms = 1_000_000L
    private val fence = SourceTimeScheduler.Fence(1, 1, 1L)

    @Test
    fun vsyncReleasesTheNewestDueFrameAndSupersedesTheOlderOnes() {
        // Capacity 4, so all four admits below fit.
        val scheduler = SourceTimeScheduler(4)
        scheduler.admit(0, 0L, 0L, 100 * ms, fence)
        scheduler.admit(1, 16_000L, 0L, 116 * ms, fence)
        scheduler.admit(2, 32_000L, 0L, 132 * ms, fence)
        scheduler.admit(3, 48_000L, 0L, 200 * ms, fence)

        // Now is 110 ms, the slots are 124 and 140 ms, and the period is 16 ms.
        val decision = scheduler.onVsync(110 * ms, longArrayOf(124 * ms, 140 * ms), longArrayOf(120 * ms, 136 * ms), 16 * ms)

        // Slot 124 ms takes every frame due by 132 ms; the frame of 200 ms waits.
        assertEquals(2, decision.release!!.index)
        assertEquals(124 * ms, decision.releaseAtNs)
        // The two older due frames are reported as superseded, not released.
        assertEquals(listOf(0, 1), decision.superseded.map { it.index })
        // Only the 200 ms frame is left in the queue.
        assertEquals(1, scheduler.counters().queued)
    }

    @Test
    fun aNewSurfaceWithdrawsFramesOfTheOldFenceAndFullQueuesDropTheOldest() {
        // Capacity 2.
        val scheduler = SourceTimeScheduler(2)
        scheduler.fence(fence)
        scheduler.admit(0, 0L, 0L, 100 * ms, fence)
        scheduler.admit(1, 16_000L, 0L, 116 * ms, fence)
        // The third admit into the full queue returns the frame it pushed out, index 0, the
        // oldest.
        assertEquals(listOf(0), scheduler.admit(2, 32_000L, 0L, 132 * ms, fence).map { it.index })

        // A different fence withdraws the frames queued under the old one.
        val withdrawn = scheduler.fence(SourceTimeScheduler.Fence(2, 1, 1L))

        assertEquals(listOf(1, 2), withdrawn.map { it.index })
        // Nothing is left to release after the withdrawal.
        assertNull(scheduler.onVsync(0L, longArrayOf(140 * ms), longArrayOf(136 * ms), 16 * ms).release)
        // The count is 2, the same as the two withdrawn frames.
        assertEquals(2L, scheduler.counters().staleDropped)
    }
}
