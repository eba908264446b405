package com.calmerix.nova

import android.content.SharedPreferences

import androidx.core.content.edit

import com.calmerix.nova.preferences.NovaUpdateRelease

/** An action on a release from the PC list; kind 8 skips the release, so it is not offered again. */
internal class PcViewPrefsReleaseAction(
    private val prefs: SharedPreferences,
    private val release: NovaUpdateRelease,
    private val view: PcView,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        prefs.edit { putString("nova_update_skipped_release_tag", release.tagName) }
        view.updateDashboardUpdatePill(PcView.DashboardUpdatePillStatus.NONE, null)
    }
}
