/*
 * Holds fifteen composable bodies behind one Function2, chosen at call time by classId (branches 0
 * to 13 plus a default). The constructor keeps four untyped captures; invoke takes the composer as
 * p1 and change flags as p2, casts the captures to what the chosen branch needs, and then either
 * draws UI, forwards to another composable, or, in branch 7, computes and returns a list. The
 * drawing branches share one pattern: decide whether to run, cache click callbacks in the
 * composer's remembered slots keyed on their inputs, and otherwise skip to the group end. The
 * secondary constructors reorder named arguments into the slots and fix classId, so slot order
 * must match the casts in each branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.OffsetKt.Top
import androidx.compose.foundation.layout.r8.ColumnKt.columnMeasurePolicy
import androidx.compose.foundation.lazy.layout.r8.LazyLayoutKt.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.r8.MaterialThemeKt.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk as Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.r8.ParcelableSnapshotMutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.core.os.r8.BundleKt.stringResource
import com.calmerix.nova.PcViewLambda63
import com.calmerix.nova.PcViewModelRemoveComputer1
import com.calmerix.nova.network.HostNetworkRules
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsCategoryRail
import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.NovaSettingPill
import com.calmerix.nova.profiles.ProfilesAdapter
import com.calmerix.nova.profiles.ProfilesAdapter.ProfileViewHolder
import com.calmerix.nova.profiles.SettingsProfile
import com.calmerix.nova.ui.compose.NovaActionButton
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPageStackHost
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaSplitConfirm
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.ui.panel.getNovaPanelType
import com.calmerix.nova.ui.panel.rememberNovaSplitConfirmState

// Shared composable lambda; classId selects which body runs.
class NovaHostConsoleKtLambda30(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Returns Unit from every branch except 7, which returns a list of bands. A capture that does
     * not match the casts of its branch throws ClassCastException here.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // Ids 0 to 13 have their own branch. Every other value falls to the label and caption
        // column in else, which the NovaPanelType constructor reaches with 14.
        when (classId) {
            0 -> {
                val label = arg0 as String
                val action = arg1 as NovaHostConsoleAsk
                val requestKey = arg2 as MutableState<*>
                val askHost = arg3 as Function0<Unit>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The second argument is true unless the low two bits of changed equal 2. For
                // example, changed = 6 gives 6 and 3 = 2, so it is false and the body may be
                // skipped; changed = 1 or 3 makes it true and forces the body to run.
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    // Uses the non-short-circuit `or` so that each changed call runs and stores
                    // its input on every pass. This keeps every remembered slot in step even after
                    // an earlier input has already changed.
                    val invalid = composer.changedInstance(action) or composer.changed(requestKey) or composer.changed(askHost)
                    var value = composer.rememberedValue()
                    // Empty marks the first composition. Otherwise the cached callback is reused,
                    // and NovaPanelButton sees the same instance until action, requestKey or
                    // askHost changes.
                    if (invalid || value === Composer.Companion.Empty) {
                        value = NovaHostConsoleKtLambda24(action, askHost, requestKey, 3)
                        composer.updateRememberedValue(value)
                    }
                    // Only the label and the cached callback vary; every other positional argument
                    // is fixed.
                    NovaPanelButton(
                        label,
                        value as Function0<Unit>,
                        null,
                        true,
                        false,
                        null,
                        false,
                        composer,
                        3072,
                        116,
                    )
                } else {
                    // Skipping leaves the previous output of this group in place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // The LazyLayout constructor stores itemProvider in arg3 and shifts the other three
            // forward, which matches the casts below.
            1 -> {
                val itemProvider = arg3 as Function0<*>
                val modifier = arg0 as Modifier
                val prefetchState = arg1 as LazyLayoutPrefetchState
                val measurePolicy = arg2 as LazyLayoutMeasurePolicy
                val composer = p1 as ComposerImpl
                // Like branches 2 to 4 and 8 to 11, this ignores p2 and passes a fixed
                // updateChangedFlags value as the change mask.
                LazyLayout(itemProvider, modifier, prefetchState, measurePolicy, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val colorScheme = arg0 as ColorScheme
                val shapes = arg1 as Shapes
                val typography = arg2 as Typography
                val content = arg3 as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                // Forwards the captured theme parts and content unchanged.
                MaterialTheme(colorScheme, shapes, typography, content, composer, AnchoredGroupPath.updateChangedFlags(49))
                return Unit
            }
            // The NovaSettingDefinition constructor stores title in arg0, definition in arg1,
            // modifier in arg2 and onClick in arg3, so the casts read the slots out of declaration
            // order.
            3 -> {
                val definition = arg1 as NovaSettingDefinition
                val title = arg0 as String
                val onClick = arg3 as Function0<Unit>
                val modifier = arg2 as Modifier
                val composer = p1 as ComposerImpl
                NovaSettingPill(definition, title, onClick, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            // Built only through the general constructor, so the caller must place uiState, focus,
            // onAction and modifier in that slot order.
            4 -> {
                val uiState = arg0 as NovaSettingsUiState
                val focus = arg1 as NovaSettingsFocus
                val onAction = arg2 as (Any?) -> Unit
                val modifier = arg3 as Modifier
                val composer = p1 as ComposerImpl
                NovaSettingsCategoryRail(uiState, focus, onAction, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val profileName = arg0 as String
                val profile = arg1 as SettingsProfile
                val holder = arg2 as ProfileViewHolder
                val adapter = arg3 as ProfilesAdapter
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    // The movable group is keyed by profile.uuid, so the remembered confirm state
                    // and the effect below stay with their profile when the list reorders.
                    // composer.end(false) closes it after NovaSplitConfirm.
                    composer.startMovableGroup(1785745019, profile.uuid)
                    // confirmState is shared by the effect and NovaSplitConfirm. Its armed value
                    // is read here to key the effect below.
                    val confirmState = rememberNovaSplitConfirmState(composer)
                    val armed = confirmState.armed
                    val invalid = composer.changedInstance(holder) or composer.changed(confirmState)
                    var value = composer.rememberedValue()
                    // The cached block is rebuilt only when holder or confirmState changes
                    // identity, or on first composition.
                    if (invalid || value === Composer.Companion.Empty) {
                        value = PcViewModelRemoveComputer1(holder, confirmState, null, 11)
                        composer.updateRememberedValue(value)
                    }
                    // Keyed on armed, so each change of armed restarts the cached block.
                    AnchoredGroupPath.LaunchedEffect(composer, armed, value as Function2<Any?, Any?, Any?>)
                    val context = adapter.context
                    // The title and the confirm label come from the same string resource,
                    // profile_manager_delete.
                    val title = context.getString(R.string.profile_manager_delete)
                    val confirmLabel = context.getString(R.string.profile_manager_delete)
                    val keepLabel = context.getString(R.string.nova_panel_keep)
                    // Fills profileName into the consequence string, so each profile's sheet names
                    // the profile it deletes.
                    val consequence = context.getString(R.string.nova_profiles_delete_consequence, profileName)
                    // The delete callback is cached per adapter and profile instance, so a new
                    // profile object yields a fresh callback.
                    val invalid2 = composer.changedInstance(adapter) or composer.changedInstance(profile)
                    var value2 = composer.rememberedValue()
                    if (invalid2 || value2 === Composer.Companion.Empty) {
                        value2 = NovaHostSheetKtLambda7(adapter, 12, profile)
                        composer.updateRememberedValue(value2)
                    }
                    // Passing the same confirmState lets the armed flag seen by the effect above
                    // follow this confirm control.
                    NovaSplitConfirm(
                        title,
                        confirmLabel,
                        value2 as Function0<Unit>,
                        null,
                        keepLabel,
                        consequence,
                        R.drawable.ic_delete,
                        null,
                        false,
                        confirmState,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        composer,
                        0,
                        0,
                        130440,
                    )
                    // Closes the movable group opened with the profile's uuid.
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // The NovaArtworkStudioState constructor stores uiState in arg0 and onRefresh in arg3.
            6 -> {
                val onRefresh = arg3 as Function0<Unit>
                val uiState = arg0 as NovaArtworkStudioState
                val onClearMatch = arg1 as Function0<Unit>
                val onConfirmClear = arg2 as (Any?) -> Unit
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    val title = stringResource(R.string.nova_artwork_refresh, composer)
                    val working = uiState.working
                    val loadingKinds = uiState.loadingKinds
                    // Refresh is enabled only when nothing is working and loadingKinds is empty.
                    // For example, working = false with one pending kind still disables it.
                    NovaActionButton(
                        title,
                        onRefresh,
                        null,
                        !working && loadingKinds.isEmpty(),
                        false,
                        stringResource(R.string.nova_artwork_refresh_description, composer),
                        false,
                        0.0f,
                        0.0f,
                        0L,
                        null,
                        composer,
                        0,
                        0,
                        8116,
                    )
                    // Both outcomes open a replace group with its own key, so the composer can
                    // tell whether the clear button is present. The else side emits an empty
                    // group.
                    if (uiState.overrideActive) {
                        composer.startReplaceGroup(-153623659)
                        // While clearingMatch is true, the label switches to the confirm text.
                        val clearTitle = stringResource(
                            if (uiState.clearingMatch) R.string.nova_artwork_confirm_clear else R.string.nova_artwork_clear_match,
                            composer,
                        )
                        // The callback is rebuilt whenever uiState, onClearMatch or onConfirmClear
                        // changes, so it never acts on a stale state.
                        val invalid = composer.changedInstance(uiState) or composer.changed(onClearMatch) or composer.changed(onConfirmClear)
                        var value = composer.rememberedValue()
                        if (invalid || value === Composer.Companion.Empty) {
                            value = PcViewLambda63(uiState, onClearMatch, onConfirmClear, 20)
                            composer.updateRememberedValue(value)
                        }
                        // Uses the same enabled rule as the refresh button. uiState.working here
                        // equals the working value read above within one call.
                        NovaActionButton(
                            clearTitle,
                            value as Function0<Unit>,
                            null,
                            !uiState.working && loadingKinds.isEmpty(),
                            false,
                            null,
                            false,
                            0.0f,
                            0.0f,
                            0L,
                            null,
                            composer,
                            0,
                            0,
                            8180,
                        )
                        composer.end(false)
                    } else {
                        // An empty group keeps the group structure the same shape when no clear
                        // button is shown.
                        composer.startReplaceGroup(-153094148)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Unlike the other branches, this one emits no UI and returns data. It wraps its reads
            // in a replace group that it closes before returning.
            7 -> {
                val activity = arg0 as NovaGameDetailActivity
                val deviceInputEdits = arg1 as NovaPlaySetupDeviceEdits
                val screenEdgePanIntensity = arg2 as ParcelableSnapshotMutableState<*>
                val physicalDpadGyroIntensity = arg3 as ParcelableSnapshotMutableState<*>
                val composer = p1 as ComposerImpl
                composer.startReplaceGroup(556181601)
                val settings = activity.deviceSettings
                // The settings state must hold a NovaSettingsUiState, or this cast throws.
                val uiState = settings.uiState.value as NovaSettingsUiState
                val scopeUiState = NovaGameDetailActivity.setUpDetailHostScopeUiState(activity)
                // Device rows come first and host rows after them. The search below takes the
                // first HOST_PROFILE row, so this order decides which row wins if several exist.
                val rows =
                    NovaGameDetailActivity.setUpDetailDeviceRows(
                        deviceInputEdits,
                        screenEdgePanIntensity,
                        physicalDpadGyroIntensity,
                        uiState,
                    ) +
                        buildNovaPlaySetupHostRows(
                            scopeUiState,
                            NovaGameDetailActivity.setUpDetailHostPolarisProfileValue(activity, scopeUiState),
                            NovaGameDetailActivityLambda18(activity, 10),
                            NovaGameDetailActivity.setUpDetailHostActions(activity),
                        )
                // A linear scan that stops at the first HOST_PROFILE row.
                var profileRow: NovaPlaySetupRowState? = null
                for (element in rows) {
                    if (element.row == NovaPlaySetupRow.HOST_PROFILE) {
                        profileRow = element
                        break
                    }
                }
                // With no profile row the result is an empty list. Otherwise it holds one band
                // with a null first argument and that row's options.
                val bands = listOfNotNull(
                    if (profileRow != null) NovaPlaySetupBand(null, profileRow.options) else null,
                )
                composer.end(false)
                return bands
            }
            8 -> {
                val icon = arg0 as String
                val label = arg1 as String
                val value = arg2 as String
                val onClick = arg3 as Function0<Unit>
                val composer = p1 as ComposerImpl
                // Forwards to CycleButton with a fixed change mask.
                CycleButton(icon, label, value, onClick, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            9 -> {
                val requestKey = arg0 as String
                val rules = arg1 as HostNetworkRules
                val snapshots = arg2 as List<*>
                val onAction = arg3 as (Any?) -> Unit
                val composer = p1 as ComposerImpl
                // Forwards to NetworkRulesScreen with a fixed change mask of its own.
                NetworkRulesScreen(requestKey, rules, snapshots, onAction, composer, AnchoredGroupPath.updateChangedFlags(65))
                return Unit
            }
            10 -> {
                val pageScope = arg0 as NovaPageScopeImpl
                val uiState = arg1 as State<*>
                val callbacks = arg2 as NovaQuickMenuCallbacks
                val confirmState = arg3 as NovaSplitConfirmState
                val composer = p1 as ComposerImpl
                // The header receives the shared confirm state alongside the page scope, uiState
                // and callbacks.
                NovaQuickMenuHeader(pageScope, uiState, callbacks, confirmState, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            11 -> {
                val tag = arg0 as String
                val tone = arg1 as NovaHudTone
                val modifier = arg2 as Modifier
                val content = arg3 as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                // Forwards the tag, tone, modifier and content to HudLayerColumn.
                HudLayerColumn(tag, tone, modifier, content, composer, AnchoredGroupPath.updateChangedFlags(3073))
                return Unit
            }
            12 -> {
                val notice = arg0 as Notice
                val pageScope = arg1 as NovaPageScopeImpl
                val colors = arg2 as NovaComposeColors
                val content = arg3 as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    // A notice with a press handler becomes a focusable row. Without one, it is
                    // plain text. Each case has its own replace group key.
                    if (notice.onMessagePress != null) {
                        composer.startReplaceGroup(995033214)
                        NovaRow(
                            notice.message,
                            notice.onMessagePress,
                            pageScope.novaRestorableFocus(Modifier.Companion, "message", -1),
                            null,
                            null,
                            null,
                            false,
                            null,
                            composer,
                            0,
                            248,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(995294079)
                        val message = notice.message
                        val textStyle = getNovaPanelType(composer).rowTitle
                        // A null fontFamily keeps whatever font textStyle already sets.
                        val fontFamily = if (notice.monospace) FontFamily.Monospace else null
                        Text(
                            message,
                            null,
                            colors.textSecondary,
                            null,
                            0L,
                            null,
                            fontFamily,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            textStyle,
                            composer,
                            0,
                            0,
                            130938,
                        )
                        composer.end(false)
                    }
                    // Content is drawn after the message in both cases, with a fixed flag value of
                    // 6.
                    content.invoke(composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val panelState = arg0 as NovaPanelState
                val isSelected = arg1 as (Any?) -> Unit
                val topItems = arg2 as List<*>
                val content = arg3 as Function4<Any?, Any?, Any?, Any?, Unit>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    // Only panelState, isSelected, topItems and content vary; the other arguments
                    // are fixed.
                    NovaPageStackHost(
                        panelState,
                        null,
                        false,
                        isSelected,
                        null,
                        topItems,
                        null,
                        null,
                        false,
                        null,
                        content,
                        composer,
                        384,
                        0,
                        2002,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Lays out a column inline. It builds the measure policy and modifier, creates or
                // reuses the layout node, and then sets the policy, the composition locals, the
                // key hash and the modifier on that node.
                val type = arg1 as NovaPanelType
                val colors = arg2 as NovaComposeColors
                val label = arg0 as String
                val caption = arg3 as String?
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
                    val column = columnMeasurePolicy(Top, Alignment.Companion.Start, composer, 0)
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by XORing its high half into the low
                    // half. For example, 0x0000000100000002 XOR 0x1 = 0x0000000100000003, which
                    // becomes 3.
                    val insertKey = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val collector = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    // A new node is created only while inserting. On recomposition the existing
                    // node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, column, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, collector, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on insert or when the remembered key differs,
                    // which avoids a repeat write on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != insertKey) {
                        Animation.m(insertKey, composer, insertKey, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    val rowTitle = type.rowTitle
                    Text(
                        label,
                        null,
                        colors.textPrimary,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        rowTitle,
                        composer,
                        0,
                        0,
                        131066,
                    )
                    // A null caption opens an empty group under a different key than the captioned
                    // case, so adding or removing a caption is seen as a structural change.
                    if (caption == null) {
                        composer.startReplaceGroup(1674234305)
                    } else {
                        composer.startReplaceGroup(1674234306)
                        val captionStyle = type.caption
                        Text(
                            caption,
                            null,
                            colors.textSecondary,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            captionStyle,
                            composer,
                            0,
                            0,
                            131066,
                        )
                    }
                    // Closes the caption group first and then the node, in the reverse of the
                    // order they were opened.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * Maps type, colors, label and caption into slots label, type, colors, caption with id 14,
     * which the else branch reads.
     */
    constructor(type: NovaPanelType, colors: NovaComposeColors, label: String, caption: String?) : this(
        label,
        type,
        colors,
        caption,
        14,
    )

    /**
     * Puts profileName first and the profile, holder and adapter after it, matching the casts in
     * branch 5.
     */
    constructor(profile: SettingsProfile, holder: ProfileViewHolder, adapter: ProfilesAdapter, profileName: String) : this(
        profileName,
        profile,
        holder,
        adapter,
        5,
    )

    // The changed flags are not used by this lambda.
    constructor(definition: NovaSettingDefinition, title: String, onClick: Function0<Unit>, modifier: Modifier, changed: Int) : this(
        title,
        definition,
        modifier,
        onClick,
        3,
    )

    // The changed flags are not used by this lambda.
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, changed: Int, classId: Int) : this(
        arg0,
        arg1,
        arg2,
        arg3,
        classId,
    )

    // The changed flags are not used by this lambda.
    constructor(
        itemProvider: Function0<*>,
        modifier: Modifier,
        prefetchState: LazyLayoutPrefetchState,
        measurePolicy: LazyLayoutMeasurePolicy,
        changed: Int,
    ) : this(modifier, prefetchState, measurePolicy, itemProvider, 1)

    /**
     * onConfirmClear is accepted as Function1<*, *> but is cast to (Any?) -> Unit in branch 6, so
     * it must accept any argument.
     */
    constructor(
        onRefresh: Function0<Unit>,
        uiState: NovaArtworkStudioState,
        onClearMatch: Function0<Unit>,
        onConfirmClear: Function1<*, *>,
    ) : this(uiState, onClearMatch, onConfirmClear, onRefresh, 6)
}
