/*
 * Packs a selector and five captured values into one composable function object that draws one of
 * six bodies: host console status (id 0), a display role card (1), the artwork studio's reset,
 * apply and cancel buttons (2), a game detail title (3), the live bitrate stepper with its "Use
 * recommended" row (4), and a notice's action buttons (any other id). Each secondary constructor
 * fixes the id and puts its arguments into first through fifth in its own order. invoke casts
 * those slots back to the types its branch expects, so a constructor and its branch must keep the
 * same slot order or invoke's casts fail. Branches 2, 4 and the default test the changed flags and
 * may skip their body, while 0, 1 and 3 call straight through to another composable. Click
 * handlers are kept as remembered values and are rebuilt only when one of their captured inputs
 * changes.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.manager.NovaBitrateUnits
import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.manager.NovaLiveBitrateState
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaDisplayRoleCard
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaActionButton
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaCommonPagesLambda13
import com.calmerix.nova.ui.panel.NovaGridLambda0
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaStepperRow
import com.calmerix.nova.utils.AndroidDisplayRolePlan
import com.calmerix.nova.utils.UiHelperLambda20

import java.util.ArrayList
import java.util.Locale

import kotlin.collections.filterNotNull
import kotlin.collections.joinToString
import kotlin.text.isBlank

// classId selects which composable body invoke runs
internal class NovaHostConsoleLambda19 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Boolean,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
) : (Composer, Int) -> Unit {

    /**
     * Branch 4 stores state in first, scope in third, callbacks in fourth and presentation in
     * fifth. flag becomes second; it is passed to the stepper row and also gates the
     * recommendation.
     */
    constructor(
        state: NovaLiveBitrateState,
        scope: NovaPageScopeImpl,
        flag: Boolean,
        callbacks: NovaQuickMenuCallbacks,
        presentation: State<*>,
    ) : this(4, state, flag, scope, callbacks, presentation)

    /**
     * Branch 2 stores the studio state in first, onReset in third, onApply in fourth and kindState
     * in fifth. onReset is used by both the reset and cancel buttons, and invoke reads kindState
     * as MutableState<String?>.
     */
    constructor(
        state: NovaArtworkStudioState,
        onReset: Function1<*, *>,
        onApply: Function2<*, *, *>,
        flag: Boolean,
        kindState: MutableState<*>,
    ) : this(2, state, flag, onReset, onApply, kindState)

    /**
     * The default branch (id 5) stores the notice in first, scope in third, onClose in fourth and
     * helper in fifth. scope supplies initial focus, while helper is captured by the primary and
     * help click handlers.
     */
    constructor(
        notice: NovaCommonPage.Notice,
        onClose: () -> Unit,
        flag: Boolean,
        scope: NovaPageScopeImpl,
        helper: NovaPageScopeImpl,
    ) : this(5, notice, flag, scope, onClose, helper)

    /**
     * Branch 1 stores role in first, assignment in third, onClick in fourth and modifier in fifth;
     * i is not stored.
     */
    constructor(
        role: AndroidDisplayRolePlan.Role,
        assignment: AndroidDisplayRolePlan.Assignment,
        flag: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        i: Int,
    ) : this(1, role, flag, assignment, onClick, modifier)

    /**
     * Generic form for ids without a typed constructor, such as 0 and 3. classId is kept as given
     * and i is dropped, so the arguments must already be in the slot order the chosen branch
     * casts.
     */
    constructor(
        first: Any?,
        second: Boolean,
        third: Any?,
        fourth: Function<*>?,
        fifth: Any?,
        i: Int,
        classId: Int,
    ) : this(classId, first, second, third, fourth, fifth)

    /**
     * changed is the composer's change bitmask. Only branches 2, 4 and the default read it; the
     * others pass flags from updateChangedFlags(1) instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Slot aliases whose names do not describe their contents; each branch below casts them to
        // its own types.
        val flag = second
        val function0 = fifth
        val function0_1 = third
        val transition = fourth
        val nothing = first
        when (classId) {
            0 -> {
                val nothing1 = nothing as NovaHostConsoleState
                val focusRequester2 = function0_1 as FocusRequester
                val function01 = transition as () -> Unit
                val function02 = function0 as () -> Unit
                val composer2 = composer as ComposerImpl
                val dirty = AnchoredGroupPath.updateChangedFlags(1)
                // second becomes the status Boolean. The focus requester comes from third and the
                // two callbacks from fourth and fifth.
                NovaHaptics.NovaHostConsoleStatus(nothing1, second, focusRequester2, function01, function02, composer2, dirty)
            }
            1 -> {
                val role = nothing as AndroidDisplayRolePlan.Role
                val assignment = function0_1 as AndroidDisplayRolePlan.Assignment
                val cs = transition as () -> Unit
                val cols = function0 as Modifier
                val composer2 = composer as ComposerImpl
                val dirty = AnchoredGroupPath.updateChangedFlags(1)
                // second is handed to the card as its Boolean, between the assignment and the
                // click handler taken from fourth.
                NovaDisplayRoleCard(role, assignment, second, cs, cols, composer2, dirty)
            }
            2 -> {
                val state = nothing as NovaArtworkStudioState
                val catalogReset = function0_1 as (String) -> Unit
                val choiceSelected = transition as (String, PolarisArtworkChoice) -> Unit
                val kindToReset = function0 as MutableState<String?>
                val composer2 = composer as ComposerImpl
                val changed1 = changed
                // The body runs only if shouldExecute approves, given bit 0 of changed and whether
                // its low two bits differ from 2. For example, changed = 6 gives 6 and 3 = 2, so
                // that test is false. When the body does not run, skipToGroupEnd keeps the earlier
                // output.
                if (composer2.shouldExecute(changed1 and 1, changed1 and 3 != 2)) {
                    val clearingMatch = state.clearingMatch
                    val selectedCandidate = state.selectedCandidate
                    val working = state.working
                    // While a match is being cleared the reset button is left out. An empty group
                    // with its own key stands in, so this outcome stays distinct from the one that
                    // draws the button.
                    if (clearingMatch) {
                        composer2.startReplaceGroup(-1107745786)
                        composer2.endReplaceGroup()
                    } else {
                        composer2.startReplaceGroup(-1005573988)
                        val label = stringResource(R.string.nova_artwork_studio_reset, composer2)
                        val changed2 = composer2.changed(catalogReset)
                        var value2 = composer2.rememberedValue()
                        // Composer.Empty means nothing has been remembered yet. The wrapper around
                        // catalogReset is built once and reused until catalogReset itself changes.
                        if (changed2 || value2 == Composer.Empty) {
                            var netTransferSpeedCalculator = NovaSpaceChooserLambda0(
                                catalogReset,
                                1
                            )
                            composer2.updateRememberedValue(netTransferSpeedCalculator)
                            value2 = netTransferSpeedCalculator
                        }
                        val function01 = value2 as () -> Unit
                        // Reset stays visible but is disabled while the studio is working.
                        val enabled = !working
                        val modifier = null
                        val contentDescription = null
                        val accent = false
                        val androidMaterial3Theme = false
                        val disabledAlpha = 0f
                        val enabledAlpha = 0f
                        val focusReaction = 0L
                        val focusRequester = null
                        NovaActionButton(
                            label,
                            function01,
                            modifier,
                            enabled,
                            accent,
                            contentDescription,
                            androidMaterial3Theme,
                            disabledAlpha,
                            enabledAlpha,
                            focusReaction,
                            focusRequester,
                            composer2,
                            0,
                            0,
                            8180
                        )
                        composer2.endReplaceGroup()
                    }
                    // Apply appears only when a candidate is selected and no match is being
                    // cleared; otherwise an empty group takes its place.
                    if (selectedCandidate != null && !state.clearingMatch) {
                        composer2.startReplaceGroup(-1005561721)
                        val label = stringResource(R.string.nova_artwork_studio_apply, composer2)
                        val changed3 = composer2.changed(choiceSelected)
                        // The apply handler captures both choiceSelected and the state object, so
                        // a change to either produces a fresh handler.
                        val changedInstance = composer2.changedInstance(state)
                        var value3 = composer2.rememberedValue()
                        if (changed3 || changedInstance || value3 == Composer.Empty) {
                            var netTransferSpeedCalculator1 = NovaHostSheetLambda7(
                                choiceSelected,
                                13,
                                state
                            )
                            composer2.updateRememberedValue(netTransferSpeedCalculator1)
                            value3 = netTransferSpeedCalculator1
                        }
                        val window = value3 as () -> Unit
                        val selections = state.selections
                        // hardware is true when work is running, any kind is still loading, or
                        // nothing is selected. Any of these disables apply without scanning the
                        // selections.
                        val hardware = working || !state.loadingKinds.isEmpty() || selections.isEmpty()
                        // apply is only enabled when every selection is a known kind offered for that kind
                        val z = if (!hardware) {
                            val backHandler = selections.entries
                            if (backHandler.isEmpty()) {
                                true
                            } else {
                                var replaceState = true
                                for (hostSheetContent in backHandler) {
                                    val key = hostSheetContent.key
                                    val value = hostSheetContent.value
                                    // An entry passes only if its key is in NovaArtworkKinds.ALL,
                                    // its value's kind equals that key, and the choices offered
                                    // for that key contain the value. For example, with two
                                    // entries where the second value's kind differs from its key,
                                    // the loop sets replaceState false at that entry and stops, so
                                    // z is false.
                                    if (NovaArtworkKinds.ALL.contains(key) && value.kind == key) {
                                        val studioSheetSubtitle = state.choicesByKind[key]
                                        if (studioSheetSubtitle != null && studioSheetSubtitle.contains(value)) continue
                                    }
                                    replaceState = false
                                    break
                                }
                                replaceState
                            }
                        } else {
                            false
                        }
                        val modifier2 = null
                        // Unlike reset, apply gets a content description and accent set to true.
                        val contentDescription2 = stringResource(
                            R.string.nova_artwork_studio_apply_description,
                            composer2
                        )
                        val accent2 = true
                        val androidMaterial3Theme2 = false
                        val disabledAlpha2 = 0f
                        val enabledAlpha2 = 0f
                        val focusReaction2 = 0L
                        val focusRequester2 = null
                        NovaActionButton(
                            label,
                            window,
                            modifier2,
                            z,
                            accent2,
                            contentDescription2,
                            androidMaterial3Theme2,
                            disabledAlpha2,
                            enabledAlpha2,
                            focusReaction2,
                            focusRequester2,
                            composer2,
                            24576,
                            0,
                            8100
                        )
                        composer2.endReplaceGroup()
                    } else {
                        composer2.startReplaceGroup(-1107201178)
                        composer2.endReplaceGroup()
                    }
                    // Cancel is always drawn, whether or not a candidate exists or a match is
                    // being cleared.
                    val label = stringResource(R.string.cancel, composer2)
                    val changed5 = composer2.changed(catalogReset)
                    val changed6 = composer2.changed(flag)
                    val changed7 = composer2.changed(kindToReset)
                    var value4 = composer2.rememberedValue()
                    // Unlike ||, or evaluates all three changed calls, so each one runs and
                    // updates its stored value on every composition.
                    if (changed5 or changed6 or changed7 || value4 == Composer.Empty) {
                        // The cancel handler captures catalogReset, flag and kindToReset, the same
                        // three inputs checked above.
                        var netTransferSpeedCalculator2 = NovaArtworkStudioLambda24(
                            catalogReset,
                            flag,
                            kindToReset,
                            0
                        )
                        composer2.updateRememberedValue(netTransferSpeedCalculator2)
                        value4 = netTransferSpeedCalculator2
                    }
                    val function02 = value4 as () -> Unit
                    // Like reset, cancel is disabled while the studio is working.
                    val enabled2 = !working
                    val modifier3 = null
                    val contentDescription3 = stringResource(
                        R.string.nova_artwork_studio_cancel_description,
                        composer2
                    )
                    val accent3 = false
                    val androidMaterial3Theme3 = false
                    val disabledAlpha3 = 0f
                    val enabledAlpha3 = 0f
                    val focusReaction3 = 0L
                    val focusRequester3 = null
                    NovaActionButton(
                        label,
                        function02,
                        modifier3,
                        enabled2,
                        accent3,
                        contentDescription3,
                        androidMaterial3Theme3,
                        disabledAlpha3,
                        enabledAlpha3,
                        focusReaction3,
                        focusRequester3,
                        composer2,
                        0,
                        0,
                        8116
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
            }
            3 -> {
                val game = nothing as PolarisGame
                val actionButtons = function0_1 as String
                val hostAddress = transition as (String) -> Unit
                val formattedPlayTime = function0 as String
                val composer2 = composer as ComposerImpl
                val dirty = AnchoredGroupPath.updateChangedFlags(1)
                // second is passed as the title's Boolean. The two strings come from third and
                // fifth, and the String callback from fourth.
                NovaGameDetailTitle(game, second, actionButtons, hostAddress, formattedPlayTime, composer2, dirty)
            }
            4 -> {
                val state = nothing as NovaLiveBitrateState
                val colors = function0_1 as NovaPageScopeImpl
                val connection = transition as NovaQuickMenuCallbacks
                val preference = function0 as State<NovaLiveBitratePresentation>
                val composer2 = composer as ComposerImpl
                val changed1 = changed
                if (composer2.shouldExecute(changed1 and 1, changed1 and 3 != 2)) {
                    val units = state.units
                    val minimumKbps = state.minimumKbps
                    val requestedKbps = state.requestedKbps
                    // VIDEO units label the stepper as a video target; every other unit uses the
                    // request budget label.
                    val i = if (units == NovaBitrateUnits.VIDEO) {
                        R.string.nova_cc_video_target
                    } else {
                        R.string.nova_cc_request_budget
                    }
                    val label = stringResource(i, composer2)
                    // With no requested value, the stepper starts at the minimum.
                    val requested = requestedKbps ?: minimumKbps
                    // maxOf keeps the range from inverting when the maximum is below the minimum;
                    // for example, a minimum of 3000 with a maximum of 2000 gives 3000..3000.
                    val intRange = IntRange(minimumKbps, maxOf(minimumKbps, state.maximumKbps))
                    val intRange2 = intRange
                    val presentation = (preference.value).numbers
                    val reason = (preference.value).result
                    // The support text pairs numbers with result, or with reason when result is
                    // null, then drops nulls and blank strings and joins the rest with a newline.
                    // For example, numbers "a", result null and reason "b" yield "a\nb". A
                    // non-null blank result still hides reason and is then dropped itself.
                    var moveLine = arrayOf(presentation, reason ?: (preference.value).reason)
                    var connectedMiracastDisplayEntry = moveLine.filterNotNull()
                    var parameterCount = ArrayList<String>()
                    var intoSet = connectedMiracastDisplayEntry.iterator()
                    while (intoSet.hasNext()) {
                        val element = intoSet.next()
                        if (!element.isBlank()) {
                            parameterCount.add(element)
                        }
                    }
                    val joinToString = parameterCount.joinToString("\n")
                    // The stepper's modifier comes from novaPlaceFocus under the key
                    // "stream-bitrate"; the recommended row below uses its own key.
                    val modifier = novaPlaceFocus(colors, "stream-bitrate", composer2, 48, 2)
                    val changedInstance = composer2.changedInstance(state)
                    var value2 = composer2.rememberedValue()
                    // The value-change handler captures state and is rebuilt only for a new state
                    // instance.
                    if (changedInstance || value2 == Composer.Empty) {
                        val baseActivity = `AbstractMap$$ExternalSyntheticLambda0`(2, state)
                        composer2.updateRememberedValue(baseActivity)
                        value2 = baseActivity
                    }
                    val function1 = value2 as (Int) -> Unit
                    var value3 = composer2.rememberedValue()
                    // This (Int) -> Boolean has no inputs, so it is remembered once and never
                    // replaced afterwards.
                    if (value3 == Composer.Empty) {
                        var netTransferSpeedCalculator = NovaGridLambda0(11)
                        composer2.updateRememberedValue(netTransferSpeedCalculator)
                        value3 = netTransferSpeedCalculator
                    }
                    val unmatchedType = value3 as (Int) -> Boolean
                    val changed5 = composer2.changed(connection)
                    val changed6 = composer2.changed(preference)
                    var value4 = composer2.rememberedValue()
                    // Both connection and preference handlers depend on the same pair of inputs.
                    // NovaQuickMenuContentLambda91 gets id 0 here and id 1 for the recommended
                    // row.
                    if (changed5 or changed6 || value4 == Composer.Empty) {
                        var baseActivity1 = NovaQuickMenuContentLambda91(connection, preference, 0)
                        composer2.updateRememberedValue(baseActivity1)
                        value4 = baseActivity1
                    }
                    val function01 = value4 as () -> Unit
                    val changed7 = composer2.changed(connection)
                    val changed8 = composer2.changed(preference)
                    var value5 = composer2.rememberedValue()
                    if (changed7 or changed8 || value5 == Composer.Empty) {
                        var multicastManager = UiHelperLambda20(connection, 9, preference)
                        composer2.updateRememberedValue(multicastManager)
                        value5 = multicastManager
                    }
                    // flag is passed to the stepper row next to its support text and its two
                    // callbacks.
                    NovaStepperRow(
                        label,
                        requested,
                        intRange2,
                        5000,
                        function1,
                        unmatchedType,
                        modifier,
                        joinToString,
                        flag,
                        function01,
                        value5 as (Int) -> Unit,
                        composer2,
                        199680,
                        0
                    )
                    val suggestedKbps = state.recommendedKbps
                    // bestRender is 1 only when flag is true, units are REQUEST and a
                    // recommendation exists; in that case it hides the row's extra text below.
                    val bestRender = if (!flag || state.units != NovaBitrateUnits.REQUEST || suggestedKbps == null) {
                        0
                    } else {
                        1
                    }
                    // With no recommendation the summary reads "Recommendation unavailable". A
                    // requested value equal to the recommendation gives "In use"; otherwise it
                    // reads "Auto · N Mbps". For example, 8000 kbps shows "8" because 8000 % 1000
                    // = 0, and 7500 shows "7.5" through one-decimal formatting.
                    val maxAsync = if (suggestedKbps == null) {
                        "Recommendation unavailable"
                    } else {
                        val hasCapacity = suggestedKbps
                        if (requestedKbps != null) {
                            if (requestedKbps == hasCapacity) "In use" else {
                                val resolutionSize = hasCapacity
                                val batteryStatusMeasured = if (resolutionSize % 1000 == 0) {
                                    (resolutionSize / 1000).toString()
                                } else {
                                    // Locale.ROOT keeps the decimal separator a period whatever
                                    // the device locale.
                                    String.format(Locale.ROOT, "%.1f", resolutionSize / 1000.0)
                                }
                                "Auto · $batteryStatusMeasured Mbps"
                            }
                        } else {
                            val resolutionSize = hasCapacity
                            val batteryStatusMeasured = if (resolutionSize % 1000 == 0) {
                                (resolutionSize / 1000).toString()
                            } else {
                                String.format(Locale.ROOT, "%.1f", resolutionSize / 1000.0)
                            }
                            "Auto · $batteryStatusMeasured Mbps"
                        }
                    }
                    // Extra text is hidden when bestRender is set. Otherwise it repeats the
                    // unavailable message or shows the presentation's reason, which may be null.
                    val hasMoreData = if (bestRender != 0) {
                        null
                    } else if (suggestedKbps == null) {
                        "Recommendation unavailable"
                    } else {
                        (preference.value).reason
                    }
                    val recommendedModifier = novaPlaceFocus(colors, "stream-bitrate-recommended", composer2, 48, 2)
                    val changed11 = composer2.changed(connection)
                    val changed12 = composer2.changed(preference)
                    var value6 = composer2.rememberedValue()
                    if (changed11 or changed12 || value6 == Composer.Empty) {
                        var baseActivity2 = NovaQuickMenuContentLambda91(connection, preference, 1)
                        composer2.updateRememberedValue(baseActivity2)
                        value6 = baseActivity2
                    }
                    // The row's click handler is the id 1 variant remembered against connection
                    // and preference.
                    NovaRow(
                        "Use recommended",
                        value6 as () -> Unit,
                        recommendedModifier,
                        maxAsync,
                        null,
                        null,
                        false,
                        hasMoreData,
                        composer2,
                        6,
                        112
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
            }
            else -> {
                val meta = nothing as NovaCommonPage.Notice
                val onClose = transition as () -> Unit
                val bestCanvas = function0_1 as NovaPageScopeImpl
                val baseNode = function0 as NovaPageScopeImpl
                val composer2 = composer as ComposerImpl
                val changed1 = changed
                if (composer2.shouldExecute(changed1 and 1, changed1 and 3 != 2)) {
                    // A notice supplies optional content drawn before the buttons, an optional
                    // primary action, an optional help action and a close label.
                    val beforeActions = meta.beforeActions
                    val page = meta.primary
                    val function = meta.help
                    // beforeActions, when present, is composed inside its own keyed group. Both
                    // keys share the endReplaceGroup that follows.
                    if (beforeActions != null) {
                        composer2.startReplaceGroup(-373522474)
                        beforeActions.invoke(composer2, 0)
                    } else {
                        composer2.startReplaceGroup(1305705195)
                    }
                    composer2.endReplaceGroup()
                    val modifier = Modifier
                    if (page != null) {
                        composer2.startReplaceGroup(1305746984)
                        val label = page.label
                        // The primary button requests initial focus through bestCanvas unless flag
                        // is true.
                        val modifier2 = modifier.fillMaxWidth(1f).then(
                            if (flag) modifier else bestCanvas.novaInitialFocus(modifier)
                        )
                        val changedInstance = composer2.changedInstance(baseNode)
                        val changed3 = composer2.changed(page)
                        var value2 = composer2.rememberedValue()
                        // This handler captures baseNode and the primary action, so it is rebuilt
                        // when either changes.
                        if (changedInstance || changed3 || value2 == Composer.Empty) {
                            var interfaceSpan = NovaCommonPagesLambda13(
                                baseNode,
                                page,
                                2
                            )
                            composer2.updateRememberedValue(interfaceSpan)
                            value2 = interfaceSpan
                        }
                        NovaPanelButton(
                            label,
                            value2 as () -> Unit,
                            modifier2,
                            true,
                            false,
                            null,
                            false,
                            composer2,
                            3072,
                            96
                        )
                        composer2.endReplaceGroup()
                    } else {
                        composer2.startReplaceGroup(1305746983)
                        composer2.endReplaceGroup()
                    }
                    // Help fills the width but never requests initial focus.
                    if (function != null) {
                        composer2.startReplaceGroup(1306123107)
                        val label2 = function.label
                        val changedInstance2 = composer2.changedInstance(baseNode)
                        val changed4 = composer2.changed(function)
                        var value3 = composer2.rememberedValue()
                        if (changedInstance2 || changed4 || value3 == Composer.Empty) {
                            var maxAutomaticStreams = NovaCommonPagesLambda13(
                                baseNode,
                                function,
                                3
                            )
                            composer2.updateRememberedValue(maxAutomaticStreams)
                            value3 = maxAutomaticStreams
                        }
                        NovaPanelButton(
                            label2,
                            value3 as () -> Unit,
                            modifier.fillMaxWidth(1f),
                            false,
                            false,
                            null,
                            false,
                            composer2,
                            384,
                            120
                        )
                        composer2.endReplaceGroup()
                    } else {
                        composer2.startReplaceGroup(1306123106)
                        composer2.endReplaceGroup()
                    }
                    val closeSummary = meta.closeLabel
                    var closeColor: Boolean? = null
                    // Close gets initial focus only when there is no primary button and flag is
                    // false. So with flag false exactly one of primary or close asks for focus,
                    // and with flag true neither does.
                    if (page == null && !flag) {
                        closeColor = true
                    }
                    // onClose is passed as given rather than wrapped in a remembered handler.
                    NovaPanelButton(
                        closeSummary,
                        onClose,
                        modifier.fillMaxWidth(1f).then(
                            if (closeColor == null) modifier else bestCanvas.novaInitialFocus(modifier)
                        ),
                        false,
                        false,
                        null,
                        false,
                        composer2,
                        0,
                        120
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
            }
        }
    }
}
