/*
 * Packs several unrelated callbacks into one Function3 class. The four values captured at
 * construction are cast to whatever types the chosen branch expects, and switching_field picks the
 * branch when invoke runs. Branch 0 is a plain callback that retires pending requests and may
 * start a bitrate job on the game. Branches 1 through 5 and the fallback are composable bodies
 * that take a Composer from p2 and change flags from p3, and each one either emits its content or
 * skips its group. Click lambdas are cached in remembered slots, and a mismatch between capture
 * order and selector fails at a cast.
 */
@file:OptIn(InternalComposeApi::class)

package com.calmerix.nova

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.r8.ClipKt
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.r8.`copy_p1EtxEg$default`
import androidx.compose.ui.unit.r8.MathKt
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.NovaControllerHint
import com.calmerix.nova.ui.panel.NovaPanelType
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.launcherexport.NovaLauncherExportReport
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaLauncherExportActions
import com.calmerix.nova.ui.NovaLauncherExportPanelLambda12
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaQuickMenuBitrateAction
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaUseDefault
import com.calmerix.nova.ui.panel.UseDefaultRow
import androidx.compose.ui.Modifier
import androidx.compose.runtime.MutableState
import com.calmerix.nova.preferences.NovaDisplayRoleComposerKt
import com.calmerix.nova.ui.NovaHostSheetLambda7
import com.calmerix.nova.ui.novaInitialFocus
import com.calmerix.nova.utils.AndroidDisplayRolePlan
import com.calmerix.nova.utils.DialogLambda2
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaCommonPage
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.foundation.layout.r8.SizeKt
import com.calmerix.nova.preferences.SettingsPage

/**
 * Shared three-argument callback; [switching_field] selects which body runs
 * against the four captured values.
 */
class GameLambda84(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val switching_field: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every branch finishes at the single return of Unit. Only branch 0 reads p1; the composable
     * branches take their inputs from p2 and p3.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Selector values 0 to 5 have their own bodies, and any other value, negative ones
        // included, falls through to the hint-row body.
        when (switching_field) {
            0 -> {
                val game = first as Game
                val action = second as NovaQuickMenuBitrateAction
                val client = third as PolarisApiClient
                val conn = fourth as NvConnection
                val token = p1 as NovaLiveBitrateToken
                // In this branch p2 and p3 are nullable limits, so a caller may pass null for
                // either bound and it reaches NovaBitrateActionBlock unchanged.
                val minKbps = p2 as Int?
                val maxKbps = p3 as Int?
                val polarisApiClient = game.novaApiClient
                // The retire calls on the client and on the quick menu run on every invocation,
                // whether or not the job below is launched, and a null client or menu is simply
                // skipped.
                if (polarisApiClient != null) {
                    polarisApiClient.retireDoctorAiRequests()
                }
                val novaQuickMenu: NovaQuickMenu? = game.gameMenuCallbacks
                if (novaQuickMenu != null) {
                    novaQuickMenu.retireDoctorAi()
                }
                // action.invoke() is evaluated first, so it runs every time. The job launches only
                // if it returned true and the game still holds the very same client and connection
                // instances captured here, compared by identity. A callback built for an earlier
                // session therefore does nothing once either one has been replaced.
                if (action.invoke() && game.novaApiClient === client && game.conn === conn) {
                    // The block receives exactly the token, limits, action, client and connection
                    // that were checked above, under the job name NovaQuickMenuBitrate.
                    game.launchRuntimeIo(
                        "NovaQuickMenuBitrate",
                        NovaBitrateActionBlock(game, token, minKbps, maxKbps, action, client, conn, null)
                    )
                }
            }
            1 -> {
                val state = first as AndroidDisplayRolePlan.State
                val novaPageScopeImpl = second as NovaPageScopeImpl
                val mutableState = third as MutableState<*>
                val role = fourth as SettingsPage.DisplayRole
                val composerImpl = p2 as ComposerImpl
                val intValue = p3 as Int
                val empty = Composer.Empty
                // The low flag bit and whether the bits under 0x11 differ from 16 are handed to
                // shouldExecute. For example, flags of 16 pass 0 and false, while 17 pass 1 and
                // true. When shouldExecute returns false, the else branch skips the whole group.
                if (composerImpl.shouldExecute(1 and intValue, (intValue and 0x11) != 16)) {
                    // A non-short-circuit or is used so every changed call runs. Each call
                    // compares against its own slot and records into it, so stopping early would
                    // shift the slots read on the next recomposition.
                    val stateChanged = composerImpl.changed(novaPageScopeImpl) or
                        composerImpl.changedInstance(state) or composerImpl.changed(mutableState)
                    // The remembered lambda is rebuilt only when a key changed or the slot is
                    // still empty on first composition. Otherwise the same instance is passed
                    // down, which keeps the callback identity stable.
                    var stateAction = composerImpl.rememberedValue()
                    if (stateChanged || stateAction === empty) {
                        stateAction = PcViewLambda63(novaPageScopeImpl, state, mutableState, 16)
                        composerImpl.updateRememberedValue(stateAction)
                    }
                    val onState = stateAction as () -> Unit
                    // This second slot is keyed on the role instead of the mutable state. The two
                    // remembered reads must stay in this order, because slots are matched by
                    // position.
                    val roleChanged = composerImpl.changed(novaPageScopeImpl) or
                        composerImpl.changedInstance(state) or composerImpl.changedInstance(role)
                    var roleAction = composerImpl.rememberedValue()
                    if (roleChanged || roleAction === empty) {
                        roleAction = PcViewLambda63(novaPageScopeImpl, state, role, 17)
                        composerImpl.updateRememberedValue(roleAction)
                    }
                    NovaDisplayRoleComposerKt.NovaDisplayRoleComposerActions(
                        state, onState, roleAction as () -> Unit, composerImpl, 0
                    )
                } else {
                    // Skipping leaves the previously emitted content in place without re-running
                    // any of the calls above.
                    composerImpl.skipToGroupEnd()
                }
            }
            2 -> {
                val state2 = first as AndroidDisplayRolePlan.State
                val novaPageScopeImpl2 = second as NovaPageScopeImpl
                val mutableState2 = third as MutableState<*>
                val num = fourth as Int?
                val composerImpl2 = p2 as ComposerImpl
                val intValue = p3 as Int
                val modifier: Modifier = Modifier
                if (composerImpl2.shouldExecute(1 and intValue, (intValue and 0x11) != 16)) {
                    // following decides both a value passed to the button and whether the button
                    // asks for initial focus.
                    val following = state2.pending.followingSafeDefault
                    val stringResource = BundleKt.stringResource(R.string.display_role_follow, composerImpl2)
                    val supporting = BundleKt.stringResource(R.string.display_role_follow_supporting, composerImpl2)
                    val actionDescription =
                        BundleKt.stringResource(R.string.display_role_follow_action_description, composerImpl2)
                    // The click lambda depends only on the page scope and the mutable state, so
                    // changes to the strings or to following do not rebuild it.
                    val changed = composerImpl2.changed(novaPageScopeImpl2) or composerImpl2.changed(mutableState2)
                    var nextSlot = composerImpl2.rememberedValue()
                    if (changed || nextSlot === Composer.Empty) {
                        nextSlot = NovaHostSheetLambda7(novaPageScopeImpl2, 5, mutableState2)
                        composerImpl2.updateRememberedValue(nextSlot)
                    }
                    // Initial focus is requested when following is true or no number was captured.
                    // For example, following false with num 2 gets the plain Modifier, while
                    // following false with num null gets focus.
                    NovaDisplayRoleComposerKt.NovaDisplayRoleActionButton(
                        stringResource, supporting, actionDescription, following,
                        nextSlot as () -> Unit,
                        if (following || num == null) novaPageScopeImpl2.novaInitialFocus(modifier) else modifier,
                        composerImpl2, 3072
                    )
                } else {
                    composerImpl2.skipToGroupEnd()
                }
            }
            3 -> {
                val report = first as NovaLauncherExportReport
                val state3 = second as NovaLauncherExportUiState
                @Suppress("UNCHECKED_CAST")
                val cancellation = third as (Any?) -> Unit
                val target = fourth as NovaLauncherExportActions
                val composerImpl3 = p2 as ComposerImpl
                val intValue2 = p3 as Int
                if (composerImpl3.shouldExecute(intValue2 and 1, (intValue2 and 0x11) != 16)) {
                    val stringResource2 = BundleKt.stringResource(R.string.nova_launcher_export_setup, composerImpl3)
                    // The hint is formatted from the report's target label and the folder label.
                    // This requires the UI state to be NovaLauncherExportUiState.Finished; any
                    // other state throws at that cast.
                    val stringResource3 = BundleKt.stringResource(
                        R.string.nova_launcher_export_setup_hint,
                        arrayOf<Any?>(report.target.label, (state3 as NovaLauncherExportUiState.Finished).folderLabel),
                        composerImpl3
                    )
                    val novaRowTrailing = NovaRowTrailing.Opens
                    // The row's click lambda is keyed on the cancellation callback and the export
                    // actions, so it is rebuilt only when one of those references changes.
                    val changed2 = composerImpl3.changed(cancellation) or composerImpl3.changed(target)
                    var nextSlot2 = composerImpl3.rememberedValue()
                    if (changed2 || nextSlot2 === Composer.Empty) {
                        nextSlot2 = NovaLauncherExportPanelLambda12(cancellation, target, 2)
                        composerImpl3.updateRememberedValue(nextSlot2)
                    }
                    // The row receives the setup title, the cached lambda, the formatted hint and
                    // the Opens trailing marker, with null or false in the remaining slots.
                    NovaRow(
                        stringResource2, nextSlot2 as () -> Unit, null, stringResource3, null,
                        novaRowTrailing, false, null, composerImpl3, 196608, 212
                    )
                } else {
                    composerImpl3.skipToGroupEnd()
                }
            }
            4 -> {
                val multiChoice = first as NovaCommonPage.MultiChoice
                val novaPageScopeImpl3 = second as NovaPageScopeImpl
                val snapshotStateMap = third as SnapshotStateMap<*, *>
                // This is a second NovaPageScopeImpl, separate from the one that supplies focus,
                // and it goes only into the click lambda.
                val shortcutHelper = fourth as NovaPageScopeImpl
                val composerImpl4 = p2 as ComposerImpl
                val intValue3 = p3 as Int
                if (composerImpl4.shouldExecute(1 and intValue3, (intValue3 and 0x11) != 16)) {
                    val doneLabel = multiChoice.doneLabel
                    // The full-width done button gets the restorable focus key done with the
                    // option count as its index, so a choice with three options passes 3.
                    val modifier = novaPageScopeImpl3.novaRestorableFocus(
                        SizeKt.fillMaxWidth(Modifier, 1.0f), "done", multiChoice.options.size
                    )
                    // All three comparisons are evaluated, and a change in any of them rebuilds
                    // the click lambda.
                    val changed = composerImpl4.changedInstance(multiChoice) or
                        composerImpl4.changed(snapshotStateMap) or composerImpl4.changedInstance(shortcutHelper)
                    var nextSlot = composerImpl4.rememberedValue()
                    if (changed || nextSlot === Composer.Empty) {
                        nextSlot = DialogLambda2(multiChoice, shortcutHelper, snapshotStateMap, 11)
                        composerImpl4.updateRememberedValue(nextSlot)
                    }
                    NovaPanelButton(
                        doneLabel, nextSlot as () -> Unit, modifier, true, false, null, false,
                        composerImpl4, 3072, 112
                    )
                } else {
                    composerImpl4.skipToGroupEnd()
                }
            }
            5 -> {
                val novaUseDefault = first as NovaUseDefault
                val shortcutHelper3 = second as NovaPageScopeImpl
                val novaPageScopeImpl4 = third as NovaPageScopeImpl
                val list = fourth as List<*>
                val composerImpl5 = p2 as ComposerImpl
                val intValue4 = p3 as Int
                if (composerImpl5.shouldExecute(1 and intValue4, (intValue4 and 0x11) != 16)) {
                    // The use-default row is focused under the key use-default with the list size
                    // as its index, so a four-item list passes 4. No lambda is remembered here.
                    UseDefaultRow(
                        novaUseDefault, shortcutHelper3,
                        novaPageScopeImpl4.novaRestorableFocus(Modifier, "use-default", list.size),
                        composerImpl5, 0, 0
                    )
                } else {
                    composerImpl5.skipToGroupEnd()
                }
            }
            else -> {
                // hints is later iterated as NovaControllerHint elements. An empty list emits
                // nothing, even though the group still counts as executed.
                val hints = first as List<*>
                val type = second as NovaPanelType
                val colors = third as NovaComposeColors
                val cornerRadius = fourth as RoundedCornerShape
                val composerImpl6 = p2 as ComposerImpl
                val intValue5 = p3 as Int
                val companion = Modifier
                if (composerImpl6.shouldExecute(intValue5 and 1, (intValue5 and 0x11) != 16)) {
                    // Each hint emits its own row node holding a key badge and a label. Nothing is
                    // keyed per hint, so items are matched by position across recompositions.
                    for (hint in hints as Iterable<NovaControllerHint>) {
                        val vertical = Alignment.CenterVertically
                        // Children of the row are spaced 4 apart and centred vertically.
                        val measurePolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(4.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                            vertical, composerImpl6, 48
                        )
                        // For example, a key of 0x0000000100000002 folds to 1 xor 2 = 3.
                        val compositeKeyHashCode = composerImpl6.compositeKeyHashCode
                        // Fold the 64-bit composite key into an int hash
                        val compoundKeyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                        val currentCompositionLocalScope = composerImpl6.currentCompositionLocalScope()
                        val materialized = AbsoluteAlignment.materializeModifier(composerImpl6, companion)
                        val constructor = ComposeUiNode.Constructor
                        // A new node is created only while inserting content; on recomposition the
                        // existing node is reused. The matching end(true) below must close it once
                        // per hint.
                        composerImpl6.startReusableNode()
                        if (composerImpl6.inserting) {
                            composerImpl6.createNode(constructor)
                        } else {
                            composerImpl6.useNode()
                        }
                        // The measure policy, composition locals, key hash and modifier are
                        // written into the open node in this order.
                        AnchoredGroupPath.set_impl(composerImpl6, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(
                            composerImpl6, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals
                        )
                        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                        // The key hash is written on insertion or when the remembered value
                        // differs from it, so an unchanged hash triggers no update.
                        if (composerImpl6.inserting || composerImpl6.rememberedValue() != compoundKeyHash) {
                            Animation.m(compoundKeyHash, composerImpl6, compoundKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composerImpl6, materialized, ComposeUiNode.SetModifier)
                        val keyLabel = hint.key
                        var keyStyle: TextStyle = type.hintKey
                        // A one-character key keeps the base hintKey style. A longer key switches
                        // to a copy built with getSp(0) as soon as any letter or digit is found,
                        // so LB gets the copy while a two-symbol key with neither keeps the base
                        // style.
                        if (keyLabel.length > 1) {
                            val keyLabel2 = hint.key
                            for (index in 0 until keyLabel2.length) {
                                if (Character.isLetterOrDigit(keyLabel2[index])) {
                                    keyStyle = TextStyle.`copy_p1EtxEg$default`(
                                        type.hintKey, 0L, 0L, null, null, MathKt.getSp(0), 0L, null, 16777087
                                    )
                                    break
                                }
                            }
                        }
                        val onAccent = colors.onAccent
                        // The key text is clipped to cornerRadius before the accent background is
                        // painted, so the background follows the rounded shape. It is then padded
                        // 8 horizontally and 2 vertically and drawn in onAccent.
                        TextKt.Text_Nvy7gAk(
                            keyLabel,
                            OffsetKt.padding_VpY3zN4(
                                ImageKt.background_bw27NRU(
                                    ClipKt.clip(companion, cornerRadius), colors.accent, Brush.RectangleShape
                                ),
                                8.0f, 2.0f
                            ),
                            onAccent, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            keyStyle, composerImpl6, 0, 0, 131064
                        )
                        val label = hint.label
                        val caption = type.caption
                        // The label follows in the secondary text colour, using the caption style
                        // of the panel type.
                        TextKt.Text_Nvy7gAk(
                            label, null, colors.textSecondary, null, 0L, null, null, 0L, null, 0L, 0, false,
                            0, 0, null, caption, composerImpl6, 0, 0, 131066
                        )
                        // This closes the node opened by startReusableNode for this hint; without
                        // it the composer's groups would stay unbalanced for the next iteration.
                        composerImpl6.end(true)
                    }
                } else {
                    composerImpl6.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
