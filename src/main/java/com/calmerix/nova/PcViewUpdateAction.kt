/*
 * Runs one update action for a release, chosen by kind: open the release page, start the install,
 * or present the update notice. The notice is what promptForNewVersion asks for (kind 3) when the
 * automatic check finds a release. The notice path marks the dashboard update pill as available
 * and shows at most once per screen instance. Its primary button comes from
 * novaUpdatePrimaryAction, and its skip button is built over the default preferences.
 */
package com.calmerix.nova

import android.content.Context

import androidx.preference.r8.PreferenceManager

import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaUpdateRelease
import com.calmerix.nova.ui.panel.NovaAction
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of

// Kinds 0 and 2 open the release page, 1 starts the install, any other kind shows the update prompt.
internal class PcViewUpdateAction(private val view: PcView, private val release: NovaUpdateRelease, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val serverRemovalScope = PcView.serverRemovalScope
                view.launchUrl(release.releaseUrl)
            }
            1 -> {
                val serverRemovalScope = PcView.serverRemovalScope
                view.startNovaUpdateInstall(release)
            }
            2 -> {
                val serverRemovalScope = PcView.serverRemovalScope
                view.launchUrl(release.releaseUrl)
            }
            else -> {
                // Nothing is shown while the screen is in the background or finishing, or once a
                // notice has already been shown here.
                if (!view.inForeground || view.isFinishing || view.automaticUpdatePromptShown) {
                    return Unit
                }
                view.updateDashboardUpdatePill(PcView.DashboardUpdatePillStatus.AVAILABLE, release)
                // Set before presenting, so a later automatic check on this screen shows nothing
                // more.
                view.automaticUpdatePromptShown = true
                // The skip action gets the same preferences file the defaults use, opened by its
                // name.
                val id = PreferenceManager.getDefaultSharedPreferencesName(view)
                val prefs = view.getSharedPreferences(id, Context.MODE_PRIVATE)
                val skipVersion = PcViewPrefsReleaseAction(prefs, release, view, 8)
                val releaseNotes = release.releaseNotes
                of(view).present(
                    NovaCommonPage.Notice(
                        "nova-update",
                        view.getString(R.string.nova_update_available_title),
                        if (releaseNotes.isNullOrBlank()) {
                            view.getString(R.string.nova_update_popup_message, release.versionName, "Nova 1.5.1-beta.1 (5601)")
                        } else {
                            view.getString(R.string.nova_update_popup_message_with_notes, release.versionName, "Nova 1.5.1-beta.1 (5601)", releaseNotes.trim())
                        },
                        view.novaUpdatePrimaryAction(release),
                        view.getString(R.string.nova_update_later),
                        null,
                        NovaAction(view.getString(R.string.nova_update_skip_version), skipVersion),
                        null, null, null, 0x720,
                    ),
                )
            }
        }
        return Unit
    }
}
