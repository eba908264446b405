/*
 * Runs one of two actions for an update release, chosen by a fixed code captured at construction.
 */
package com.calmerix.nova.preferences

class NovaReleaseAction(
    private val settings: StreamSettings,
    private val release: NovaUpdateRelease,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        // 0 installs the release, any other value opens its page
        when (action) {
            0 -> settings.startNovaUpdateInstall(release)
            // Codes 1 and above, and negative codes, all fall to the same page launch.
            1 -> launchUrl(settings, release.releaseUrl)
            else -> launchUrl(settings, release.releaseUrl)
        }
    }
}
