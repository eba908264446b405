package com.calmerix.nova.launcherexport

/** The folders an export uses: the entries folder, and ES-DE's own folder for its config and covers. */
enum class NovaLauncherFolderRole {
    ENTRIES,
    ES_DE,
}
