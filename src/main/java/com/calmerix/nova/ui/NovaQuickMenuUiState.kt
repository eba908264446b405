/*
 * Holds one immutable snapshot of everything the in-session quick menu renders: header text,
 * health status, actions, toggle and session rows, opacity and HUD settings, stream data, bitrate
 * and assistant state. The row lists a page needs are derived from the stored fields rather than
 * stored again. The unpinned key row is computed once when an instance is built. The section and
 * info lists are recomputed on every read. A shorter constructor lets callers omit the stream,
 * live bitrate and assistant state, which then take empty or default values.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.manager.NovaLiveBitratePresentation

/**
 * Only primary constructor parameters take part in equals, hashCode, toString and copy. The
 * derived lists do not, but copy() runs the initializer again, so quickKeyActions always matches
 * the copied keys. Pinned keys are matched to quick keys by id, not by object equality. For
 * example, quickKeys [A, B, C] with pinnedQuickKeys [B] gives quickKeyActions [A, C]. A pinned
 * entry whose id is not among quickKeys removes nothing. Each check scans the whole pinned list,
 * so the cost grows with quick keys times pinned keys.
 */
data class NovaQuickMenuUiState(
    val title: String,
    val subtitle: String,
    val sessionMode: NovaQuickMenuChip,
    val sessionDetail: String,
    val healthSummary: String,
    val healthDetail: String,
    val healthTone: NovaQuickMenuTone,
    val disconnectAction: NovaQuickMenuAction,
    val endAction: NovaQuickMenuAction,
    val stability: NovaQuickMenuStabilityState,
    val liveTuningAction: NovaQuickMenuAction,
    val sync: NovaQuickMenuAction,
    val advancedToggle: NovaQuickMenuAction,
    val advancedExpanded: Boolean,
    val advancedRows: List<NovaQuickMenuAdvancedRow>,
    val quickKeys: List<NovaQuickMenuAction>,
    val pinnedQuickKeys: List<NovaQuickMenuAction>,
    val diagnosis: NovaQuickMenuDiagnosisState,
    val diagnosisAction: NovaQuickMenuAction,
    val doctorReceiptAction: NovaQuickMenuAction,
    val postSessionReport: NovaPostSessionReportUiState,
    val hudOpacity: NovaQuickMenuHudOpacityState,
    val menuOpacity: NovaQuickMenuMenuOpacityState,
    val hudMode: NovaQuickMenuHudModeState,
    val overlayRows: List<NovaQuickMenuToggleRow>,
    val controlRows: List<NovaQuickMenuToggleRow>,
    val sessionRows: List<NovaQuickMenuSessionRow>,
    val hudPositionCorner: NovaHudCorner?,
    val fasterThanLight: Boolean,
    val stream: NovaCommandCenterStream,
    val liveBitrate: NovaLiveBitratePresentation,
    val doctorAi: NovaDoctorAiState,
) {
    /** Quick keys that are not pinned: the root page's key row. */
    val quickKeyActions: List<NovaQuickMenuAction> =
        quickKeys.filterNot { action ->
            pinnedQuickKeys.any { pinned -> pinned.id == action.id }
        }

    /** The sync status and advanced tuning rows, while shown. */
    val infoActions: List<NovaQuickMenuAction> get() = listOf(sync, advancedToggle).filter { it.visible }

    /** The controls section: the control rows' actions. */
    val secondSectionActions: List<NovaQuickMenuAction> get() = controlRows.map { it.action }

    /** The session section: the session rows' actions. */
    val thirdSectionActions: List<NovaQuickMenuAction> get() = sessionRows.map { it.action }

    /**
     * Delegates every given value unchanged. It fills stream with an empty title, three empty
     * lists and false, and builds liveBitrate and doctorAi from their no-argument constructors. It
     * accepts pinnedQuickKeys only as an ArrayList, so a caller holding a plain List must use the
     * primary constructor, which also requires the three extra values.
     */
    constructor(
        title: String,
        subtitle: String,
        sessionMode: NovaQuickMenuChip,
        sessionDetail: String,
        healthSummary: String,
        healthDetail: String,
        healthTone: NovaQuickMenuTone,
        disconnectAction: NovaQuickMenuAction,
        endAction: NovaQuickMenuAction,
        stability: NovaQuickMenuStabilityState,
        liveTuningAction: NovaQuickMenuAction,
        sync: NovaQuickMenuAction,
        advancedToggle: NovaQuickMenuAction,
        advancedExpanded: Boolean,
        advancedRows: List<NovaQuickMenuAdvancedRow>,
        quickKeys: List<NovaQuickMenuAction>,
        pinnedQuickKeys: ArrayList<NovaQuickMenuAction>,
        diagnosis: NovaQuickMenuDiagnosisState,
        diagnosisAction: NovaQuickMenuAction,
        doctorReceiptAction: NovaQuickMenuAction,
        postSessionReport: NovaPostSessionReportUiState,
        hudOpacity: NovaQuickMenuHudOpacityState,
        menuOpacity: NovaQuickMenuMenuOpacityState,
        hudMode: NovaQuickMenuHudModeState,
        overlayRows: List<NovaQuickMenuToggleRow>,
        controlRows: List<NovaQuickMenuToggleRow>,
        sessionRows: List<NovaQuickMenuSessionRow>,
        hudPositionCorner: NovaHudCorner?,
        fasterThanLight: Boolean,
    ) : this(
        title = title,
        subtitle = subtitle,
        sessionMode = sessionMode,
        sessionDetail = sessionDetail,
        healthSummary = healthSummary,
        healthDetail = healthDetail,
        healthTone = healthTone,
        disconnectAction = disconnectAction,
        endAction = endAction,
        stability = stability,
        liveTuningAction = liveTuningAction,
        sync = sync,
        advancedToggle = advancedToggle,
        advancedExpanded = advancedExpanded,
        advancedRows = advancedRows,
        quickKeys = quickKeys,
        pinnedQuickKeys = pinnedQuickKeys,
        diagnosis = diagnosis,
        diagnosisAction = diagnosisAction,
        doctorReceiptAction = doctorReceiptAction,
        postSessionReport = postSessionReport,
        hudOpacity = hudOpacity,
        menuOpacity = menuOpacity,
        hudMode = hudMode,
        overlayRows = overlayRows,
        controlRows = controlRows,
        sessionRows = sessionRows,
        hudPositionCorner = hudPositionCorner,
        fasterThanLight = fasterThanLight,
        stream = com.calmerix.nova.ui.NovaCommandCenterStream("", emptyList(), emptyList(), false, emptyList()),
        liveBitrate = NovaLiveBitratePresentation(),
        doctorAi = NovaDoctorAiState(),
    )

    /**
     * Fixed id sets shared by every instance; they hold no per-menu state.
     */
    companion object {
        // @JvmField makes Java code read this as a static field instead of through a getter. Its
        // entries are plain strings, so they are compared by exact text.
        @JvmField
        val autoFixActionIds: Set<String> = setOf("lower_bitrate", "restore_quality")

        // Holds three ids in a fixed order, typed as action ids rather than strings, and is also
        // exposed to Java as a static field.
        @JvmField
        val pinnedQuickKeyIds: List<NovaQuickMenuActionId> = listOf(
            NovaQuickMenuActionId.QUICK_ESC,
            NovaQuickMenuActionId.QUICK_META,
            NovaQuickMenuActionId.QUICK_ALT_ENTER,
        )
    }
}
