/*
 * Holds eight untyped captures plus a variant number and, when invoked, casts them back to the
 * types its branch expects. Variant 1 fills a LazyListScope with the display role page: summary,
 * route and follow rows, one row per pending assignment, an optional recovery hint, then
 * next-stream, actions and an optional use-default row. Variant 0 fills a LazyListScope with the
 * library options page, and the current UI state picks its artwork and launcher export rows. Any
 * other variant takes a FormatOption and returns a NovaPlaySetupPreview for the codec part. Each
 * slot must hold the type its branch casts it to, or invoke throws ClassCastException.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.r8.item
import androidx.compose.foundation.lazy.r8.items
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import com.calmerix.nova.GameLambda68
import com.calmerix.nova.GameLambda84
import com.calmerix.nova.launcherexport.NovaLauncherExportReport
import com.calmerix.nova.launcherexport.NovaLauncherExportStop
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState.Finished
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState.Idle
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState.Running
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState.Stopped
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaDisplayRoleComposerLambda4
import com.calmerix.nova.preferences.NovaDisplayRolePageItems
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.preferences.PreferenceConfiguration.FormatOption
import com.calmerix.nova.preferences.SettingsPage.DisplayRole
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaUseDefault
import com.calmerix.nova.utils.AndroidDisplayRolePlan.State
import com.calmerix.nova.utils.ShortcutHelper
import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

/* Shared lambda body for the library options list, the display role list and the codec preview; [variant] picks which one runs. */
class NovaLibraryPanelsLambda4(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val seventh: Any?,
    val eighth: Any?,
    val variant: Int
) : Function1<Any?, Any?> {

    /**
     * Builds a variant 1 instance from typed values but stores them in a different order than it
     * receives them: page scope goes to third, panel type to fourth, colors to fifth, state to
     * sixth, list to seventh and index to eighth. Branch 1 of invoke reads them back in that
     * layout.
     */
    constructor(
        state: State,
        displayRole: DisplayRole,
        novaPanelType: NovaPanelType,
        novaComposeColors: NovaComposeColors,
        novaPageScopeImpl: NovaPageScopeImpl,
        mutableState: MutableState<*>,
        index: Int?,
        list: List<*>
    ) : this(state, displayRole, novaPageScopeImpl, novaPanelType, novaComposeColors, mutableState, list, index, 1)

    /**
     * The list-building branches add items to the scope passed as obj and return Unit. The last
     * branch returns a preview value. The branches that call m() on an unexpected state return
     * null instead.
     */
    override fun invoke(obj: Any?): Any? {
        val unit = Unit
        when (variant) {
            1 -> {
                // These casts follow the slot order set by the secondary constructor, so
                // reordering either side alone breaks them.
                val uiState = first as State
                val displayRole = second as DisplayRole
                val novaPanelType = fourth as NovaPanelType
                val novaComposeColors = fifth as NovaComposeColors
                val novaPageScopeImpl = third as NovaPageScopeImpl
                val mutableState = sixth as MutableState<*>
                // Index may be null and is handed unchanged to the follow row and to every
                // assignment row.
                val index = eighth as Int?
                val list = seventh as List<*>
                val lazyListIntervalContent = obj as LazyListScope
                // Summary, route and follow are always added in this order, ahead of any
                // assignment rows. The follow row gets the index, while the actions row further
                // down gets the display role instead.
                Animation.`item$default`(lazyListIntervalContent, "summary", ComposableLambdaImpl(NovaDisplayRoleComposerLambda4(0, novaComposeColors, novaPanelType), true, 1398490010))
                Animation.`item$default`(lazyListIntervalContent, "route", ComposableLambdaImpl(GameLambda68(5, uiState), true, -295796861))
                Animation.`item$default`(lazyListIntervalContent, "follow", ComposableLambdaImpl(GameLambda84(uiState, novaPageScopeImpl, mutableState, index, 2), true, 7090530))
                val pending = uiState.pending
                val assignments = pending.assignments
                val keyOf = NovaHostConsoleLambda1(3)
                val size = assignments.size
                // Keys, content types and item content are all built over the same assignments
                // list, so the size passed to items must match that list. Keys must also stay
                // unique across the whole lazy list, including the fixed string keys used by the
                // other rows.
                val keys = `Latch$await$2$2`(keyOf, 4, assignments)
                val contentTypes = NovaLibrarySystemPageItemsIndexed(1, assignments)
                val itemContent = NovaDisplayRolePageItems(assignments, uiState, list, index, novaPageScopeImpl, mutableState)
                // Adds one row per pending assignment. With an empty list no rows are added, and
                // the recovery hint or next-stream row follows the follow row directly.
                lazyListIntervalContent.items(size, keys, contentTypes, ComposableLambdaImpl(itemContent, true, 802480018))
                // The first recovery kind needs no hint.
                val num: Int? = when (pending.recovery.ordinal) {
                    0 -> null
                    1 -> R.string.display_role_recovery_single
                    2 -> R.string.display_role_recovery_unavailable
                    3 -> R.string.display_role_recovery_unknown
                    else -> {
                        // A recovery ordinal above 3 ends the branch here and returns null, so the
                        // recovery, next-stream, actions and use-default rows are not added.
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                }
                // Example: recovery ordinal 2 adds a recovery row showing
                // display_role_recovery_unavailable, while ordinal 0 yields null and adds none.
                if (num != null) {
                    val intValue = num.toInt()
                    Animation.`item$default`(lazyListIntervalContent, "recovery", ComposableLambdaImpl(NovaLibraryPanelsLambda31(intValue, novaComposeColors, novaPanelType), true, -308144048))
                }
                Animation.`item$default`(lazyListIntervalContent, "next-stream", ComposableLambdaImpl(NovaDisplayRoleComposerLambda4(1, novaComposeColors, novaPanelType), true, 309977921))
                Animation.`item$default`(lazyListIntervalContent, "actions", ComposableLambdaImpl(GameLambda84(uiState, novaPageScopeImpl, mutableState, displayRole, 1), true, 612865312))
                // The use-default row is the last item and appears only when the display role
                // provides a NovaUseDefault.
                val useDefault: NovaUseDefault? = displayRole.useDefault
                if (useDefault != null) {
                    Animation.`item$default`(lazyListIntervalContent, "use-default", ComposableLambdaImpl(NovaSpaceContentLambda2(useDefault, 3, novaPageScopeImpl), true, -1275934194))
                }
                return unit
            }
            0 -> {
                val novaLibraryOptionsUi = first as NovaLibraryOptionsUi
                val novaLibraryOptionsActions = second as NovaLibraryOptionsActions
                val novaPageScopeImpl = third as NovaPageScopeImpl
                val focusRequester = fourth as FocusRequester
                val arrayList = fifth as ArrayList<*>
                // This cast is unchecked: only the Function1 type is verified here, so a function
                // with a different argument type fails only when it is called.
                @Suppress("UNCHECKED_CAST") val function1 = sixth as Function1<Any?, Unit>
                val layoutOptions = seventh as List<*>
                val titleOptions = eighth as List<*>
                val lazyListIntervalContent = obj as LazyListScope
                // Each item gets a key and a content type. The lazy list can reuse compositions
                // between rows that share a content type such as row or value.
                lazyListIntervalContent.item("filter", "value", ComposableLambdaImpl(NovaLibraryPanelsLambda23(novaLibraryOptionsUi, novaLibraryOptionsActions, novaPageScopeImpl, focusRequester, arrayList, 0), true, -1277406146))
                lazyListIntervalContent.item("sources", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda24(novaLibraryOptionsUi, novaPageScopeImpl, function1, novaLibraryOptionsActions, 0), true, 517063221))
                lazyListIntervalContent.item("more", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda24(novaLibraryOptionsUi, novaPageScopeImpl, function1, novaLibraryOptionsActions, 1), true, -1488427658))
                // Row positions below shift by one when the clear row is shown.
                var i = 3
                // Example: when clear is shown, i is 4, so sort gets 5, layout 6, titles 7, search
                // 8 and refresh 9. Without it, sort gets 4 and refresh gets 8.
                if (novaLibraryOptionsUi.clearable) {
                    lazyListIntervalContent.item("clear", "row", ComposableLambdaImpl(NovaArtworkStudioLambda49(novaPageScopeImpl, novaLibraryOptionsActions, focusRequester, 5), true, -1094557351))
                    i = 4
                }
                lazyListIntervalContent.item("view", "label", NovaHaptics.`lambda$801048759`)
                lazyListIntervalContent.item("sort", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda27(novaLibraryOptionsUi, novaPageScopeImpl, i + 1, function1, novaLibraryOptionsActions, 0), true, -1204442120))
                lazyListIntervalContent.item("layout", "value", ComposableLambdaImpl(NovaLibraryPanelsLambda28(novaLibraryOptionsUi, novaLibraryOptionsActions, novaPageScopeImpl, i + 2, layoutOptions, 0), true, 1085034297))
                lazyListIntervalContent.item("titles", "value", ComposableLambdaImpl(NovaLibraryPanelsLambda28(novaLibraryOptionsUi, novaLibraryOptionsActions, novaPageScopeImpl, i + 3, titleOptions, 1), true, -920456582))
                lazyListIntervalContent.item("search", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda27(novaLibraryOptionsUi, novaPageScopeImpl, i + 4, function1, novaLibraryOptionsActions, 1), true, 1369019835))
                lazyListIntervalContent.item("refresh", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda31(novaPageScopeImpl, i + 5, novaLibraryOptionsActions), true, -636471044))
                lazyListIntervalContent.item("artwork", "label", NovaHaptics.`lambda$1653005373`)
                val artwork = novaLibraryOptionsUi.artwork
                // Idle is matched by equality and the other artwork states by type. Complete,
                // Cancelled and Failed reuse the keys artwork-summary and artwork-next, and only
                // one branch runs per call, so those keys never clash.
                if (artwork == NovaArtworkLibraryUpdateUiState.Idle) {
                    lazyListIntervalContent.item("artwork-start", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda53(novaLibraryOptionsActions, 0), true, -1992861724))
                } else if (artwork is NovaArtworkLibraryUpdateUiState.Running) {
                    val progress = artwork.progress
                    lazyListIntervalContent.item("artwork-progress", "status", ComposableLambdaImpl(GameLambda68(13, progress), true, 635281869))
                    lazyListIntervalContent.item("artwork-cancel", "row", ComposableLambdaImpl(NovaSpaceContentLambda2(artwork, 12, novaLibraryOptionsActions), true, -1299274172))
                } else if (artwork is NovaArtworkLibraryUpdateUiState.Complete) {
                    val summary = artwork.summary
                    lazyListIntervalContent.item("artwork-summary", "status", ComposableLambdaImpl(GameLambda68(14, summary), true, -26307604))
                    lazyListIntervalContent.item("artwork-next", "row", ComposableLambdaImpl(NovaSpaceContentLambda2(summary, 13, novaLibraryOptionsActions), true, -1960863645))
                } else if (artwork is NovaArtworkLibraryUpdateUiState.Cancelled) {
                    lazyListIntervalContent.item("artwork-summary", "status", ComposableLambdaImpl(NovaLibraryPanelsLambda58(artwork, 0), true, -687897077))
                    lazyListIntervalContent.item("artwork-next", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda53(novaLibraryOptionsActions, 1), true, 1672514178))
                } else {
                    if (artwork !is NovaArtworkLibraryUpdateUiState.Failed) {
                        // An artwork state outside these five returns null before any launcher
                        // rows are added.
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                    lazyListIntervalContent.item("artwork-summary", "status", ComposableLambdaImpl(NovaLibraryPanelsLambda58(artwork, 1), true, -1349486550))
                    lazyListIntervalContent.item("artwork-next", "row", ComposableLambdaImpl(NovaLibraryPanelsLambda53(novaLibraryOptionsActions, 2), true, 1010924705))
                }
                // Without launcher actions the page ends after the artwork section, so the
                // launcher label and all launcher rows are skipped.
                val launcherActions = novaLibraryOptionsActions.launchers
                if (launcherActions == null) {
                    return unit
                }
                lazyListIntervalContent.item("launchers", "label", NovaHaptics.`_lambda$_863726218`)
                val launchers: NovaLauncherExportUiState = novaLibraryOptionsUi.launchers
                // The export state picks the rows. Idle shows only start, and Running shows
                // progress and cancel. Finished shows summary, setup, pick or update, then
                // another. Stopped shows summary, an optional pick and start.
                if (launchers == Idle) {
                    lazyListIntervalContent.item("launchers-start", "row", ComposableLambdaImpl(NovaLauncherExportPanelLambda0(function1, launcherActions, 0), true, -400999900))
                } else if (launchers is Running) {
                    lazyListIntervalContent.item("launchers-progress", "status", ComposableLambdaImpl(NovaLauncherExportPanelLambda2(launchers, 0), true, 1629580251))
                    lazyListIntervalContent.item("launchers-cancel", "row", ComposableLambdaImpl(NovaLauncherExportPanelLambda3(launchers, launcherActions, 0), true, -64706620))
                } else if (launchers is Finished) {
                    val report: NovaLauncherExportReport = launchers.report
                    lazyListIntervalContent.item("launchers-summary", "status", ComposableLambdaImpl(NovaSpaceContentLambda2(report, 9, launchers), true, 925717276))
                    lazyListIntervalContent.item("launchers-setup", "row", ComposableLambdaImpl(GameLambda84(report, launchers, function1, launcherActions, 3), true, -768569595))
                    // A report that carries a problem gets the launchers-pick row in place of
                    // launchers-update, so the two never appear together.
                    if (report.problem != null) {
                        lazyListIntervalContent.item("launchers-pick", "row", ComposableLambdaImpl(NovaSpaceContentLambda2(launcherActions, 10, report), true, 1995647073))
                    } else {
                        lazyListIntervalContent.item("launchers-update", "row", ComposableLambdaImpl(NovaLauncherExportPanelLambda3(launchers, launcherActions, 1), true, -1129381896))
                    }
                    lazyListIntervalContent.item("launchers-another", "row", ComposableLambdaImpl(NovaLauncherExportPanelLambda0(function1, launcherActions, 2), true, -465682204))
                } else {
                    if (launchers !is Stopped) {
                        // Any other export state returns null here, after the launcher label has
                        // already been added.
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                    lazyListIntervalContent.item("launchers-summary", "status", ComposableLambdaImpl(NovaLauncherExportPanelLambda2(launchers, 1), true, 221854301))
                    // Example: a Stopped state with reason NO_GAMES and a non-null target still
                    // ends with target cleared, so no pick row is shown.
                    var target: NovaLauncherTarget? = launchers.target
                    // These stop reasons leave no target worth picking again.
                    if (target == null || setOf(NovaLauncherExportStop.NO_PICKER, NovaLauncherExportStop.NO_GAMES, NovaLauncherExportStop.HOST_UNKNOWN, NovaLauncherExportStop.PICK_LOST).contains(launchers.reason)) {
                        target = null
                    }
                    if (target != null) {
                        lazyListIntervalContent.item("launchers-pick", "row", ComposableLambdaImpl(NovaSpaceContentLambda2(launcherActions, 8, target), true, 1291784098))
                    }
                    // The start row is always added for Stopped, after the optional pick row.
                    lazyListIntervalContent.item("launchers-start", "row", ComposableLambdaImpl(NovaLauncherExportPanelLambda0(function1, launcherActions, 1), true, -1472432570))
                }
                return unit
            }
            else -> {
                // Every variant other than 0 and 1 lands here. Here obj is a FormatOption rather
                // than a list scope, and the result is a preview value instead of Unit.
                val pair = first as Pair<*, *>
                val preferenceConfiguration = second as PreferenceConfiguration
                val shortfallDetail = third as String
                val shortcutHelper = fourth as ShortcutHelper
                val activity = fifth as NovaGameDetailActivity
                val state = sixth as MutableState<*>
                val state1 = seventh as MutableState<*>
                val state2 = eighth as MutableState<*>
                val option = obj as FormatOption
                // The mapping array turns the option's ordinal into a case number. Numbers 1 to 4
                // name a codec, and any other number gives Auto.
                val codecLabel = when (`NovaVideoCodecOverrides$WhenMappings`.`$EnumSwitchMapping$0`[option.ordinal]) {
                    1 -> "H.264"
                    2 -> "HEVC"
                    3 -> "AV1"
                    4 -> "PyroWave"
                    else -> "Auto"
                }
                // The detail is only shown when the bitrate falls short.
                val detail = if (NovaGameDetailActivity.`setUpDetail$bitrateShortfallMbps`(shortcutHelper, activity, state, state1, state2, option, pair, preferenceConfiguration) <= 0) "" else shortfallDetail
                // The shortfall number only decides whether the detail is shown. shortfallDetail
                // is used exactly as passed in and is not formatted with that number.
                val part = NovaPlaySetupPreviewPart.CODEC
                // Example: HEVC with a shortfall of 0 or less gives a preview of CODEC, "HEVC" and
                // an empty detail.
                return NovaPlaySetupPreview(part, codecLabel, detail)
            }
        }
    }
}
