/*
 * Checks the store that keeps one working baseline per requested entry in the SharedPreferences it
 * is given. A save returns SAVED or REPLACED depending on whether the entry already held a
 * baseline. inspect reports None, Found or Unreadable, and clearLocked empties the entry. Each
 * test builds its snapshots through one helper in which only the readings state and the observed
 * frame rate vary.
 */
package com.calmerix.nova.diagnostics

import android.content.Context
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore.Loaded
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore.Saved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NovaWorkingBaselineStoreTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("nova_working_baseline", Context.MODE_PRIVATE)
    private val game = NovaWorkingBaseline.RequestedEntry("pc", "app")

    /**
     * Everything except the readings and the fifth Observed value is fixed. The first test reads
     * that value back as the saved baseline's renderedFps: 59.5 goes in and 59.5 comes out.
     */
    private fun snapshot(readings: NovaMomentReport.Readings, fps: Double) = NovaMomentReport.Snapshot(
        "2025-01-01T00:00:00Z", "1.5.1-beta.1", "release", "15", 35, "Pixel",
        NovaMomentReport.StreamRole.OWNER, NovaMomentReport.requested(1920, 1080, 60f, 20_000, "AUTO"), readings, 500L,
        NovaMomentReport.Observed("hevc", "c2.android.hevc.decoder", 1920, 1080, fps, 60.0, 4.5, 12.0, 1.0, null, 0.0, 100L, 0L),
        NovaNetworkEvidence.Snapshot(null, null, null),
    )

    @Test
    fun aBaselineIsSavedReadBackReplacedAndCleared() {
        val store = NovaWorkingBaselineStore(prefs)
        assertEquals(Loaded.None, store.inspect(game).loaded)

        assertEquals(Saved.SAVED, store.saveLocked(game, snapshot(NovaMomentReport.Readings.CURRENT, 59.5)))
        val saved = (store.inspect(game).loaded as Loaded.Found).baseline
        assertEquals(59.5, saved.readings.renderedFps!!, 0.0)
        assertEquals(NovaMomentReport.StreamRole.OWNER, saved.role)
        assertEquals(1920, saved.requested.width)

        // A second save for the same entry, with different readings, is REPLACED rather than
        // SAVED, and clearing afterwards brings inspect back to None, as at the start.
        assertEquals(Saved.REPLACED, store.saveLocked(game, snapshot(NovaMomentReport.Readings.CURRENT, 30.0)))
        assertTrue(store.clearLocked(game))
        assertEquals(Loaded.None, store.inspect(game).loaded)
    }

    @Test
    fun staleReadingsAreNotSavedAndAGarbledEntryReadsAsUnreadable() {
        val store = NovaWorkingBaselineStore(prefs)
        assertEquals(Saved.READINGS_UNAVAILABLE, store.saveLocked(game, snapshot(NovaMomentReport.Readings.STALE, 60.0)))

        store.saveLocked(game, snapshot(NovaMomentReport.Readings.CURRENT, 60.0))
        // single() needs exactly one key, so the stale save above must have stored nothing.
        // Overwriting that key with "{" gives the store text it cannot parse.
        prefs.edit().putString(prefs.all.keys.single(), "{").commit()
        assertEquals(Loaded.Unreadable, store.inspect(game).loaded)
        // Asked about a different entry on "pc", inspect still flags the garbled neighbour through
        // unrecoverableOthers.
        assertTrue(store.inspect(NovaWorkingBaseline.RequestedEntry("pc", "other")).unrecoverableOthers)
    }
}
