package com.calmerix.nova.launcherexport

/**
 * Why an export stopped before or instead of running. The panel picks its message by ordinal,
 * so the order is fixed: the folder problems first, then the reasons of the export itself.
 */
enum class NovaLauncherExportStop {
    ACCESS_LOST,
    MISSING,
    READ_ONLY,
    NAME_IN_USE,
    PROVIDER,
    NO_PICKER,
    NO_GAMES,
    HOST_UNKNOWN,
    PICK_LOST,
}
