/*
 * Describes one update release; the APK asset, download link and notes may be absent.
 */
package com.calmerix.nova.preferences

data class NovaUpdateRelease(
    val tagName: String,
    val versionName: String,
    val releaseUrl: String,
    val apkAssetName: String?,
    val apkDownloadUrl: String?,
    val releaseNotes: String?,
)
