/*
 * Replays one of several composable bodies, chosen by id, with arguments captured at construction.
 * Id 0 draws an end-aligned value text, 1 lays out a pill per quick setting, 2 draws cinematic
 * controller hints, 3 builds a row holding a quick menu title and chip with an optional chevron,
 * and any other id draws a NumberStepButton. The Boolean arg1 means something different in each
 * branch, such as the muted colour, full width or showing the chevron. Branches 0, 1 and 3 follow
 * the Compose skip check and call skipToGroupEnd when nothing changed, while 2 and the default
 * call their target directly.
 */
@file:OptIn(InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.r8.RowKt.rowMeasurePolicy
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.r8.ComposableLambdaKt.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.r8.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingPill
import com.calmerix.nova.preferences.NovaSettingsScreenKtExternalSyntheticLambda6
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.valueLabel
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaChevron
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NumberStepButton

// Composable bodies and recompose callbacks, selected by id.
@Suppress("UNCHECKED_CAST")
class NovaPlaySetupKtExternalSyntheticLambda8 : Function2<Composer, Int, Unit> {
    /**
     * Branch selector. The typed constructors fix it at 2, 3 or 4; the general constructor accepts
     * any value, and unknown ids fall to the NumberStepButton branch.
     */
    val id: Int
    /**
     * arg0, arg2 and arg3 are untyped slots cast in invoke, so their contents must match the
     * branch for the id or the cast throws.
     */
    val arg0: Any?
    val arg1: Boolean
    val arg2: Any?
    val arg3: Any?

    constructor(label: String, value: String, flag: Boolean, onClick: () -> Unit, changed: Int) {
        // The changed parameter is not kept; this id reaches the else branch, which always passes
        // updateChangedFlags(7).
        id = 4
        arg0 = label
        arg2 = value
        arg1 = flag
        arg3 = onClick
    }

    override fun invoke(composer: Composer, composerIndex: Int) {
        // Plain Modifier used as the base for the row and pill modifiers below.
        val modifier: Modifier = Modifier
        when (id) {
            0 -> {
                val text = arg0 as String
                val colors = arg2 as NovaComposeColors
                val style = arg3 as TextStyle
                // Runs the body unless the low two bits of composerIndex equal 2 and shouldExecute
                // lets the composer skip. In that case, skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute((composerIndex and 3) != 2, composerIndex and 1)) {
                    // A blank text emits an empty replace group with its own key instead of a
                    // Text, so each state has a distinct group; for example, "  " shows nothing.
                    if (!text.isBlank()) {
                        composer.startReplaceGroup(-1461212832)
                        // Uses textMuted when arg1 is true and textSecondary otherwise.
                        Text(text, null, if (arg1) colors.textMuted else colors.textSecondary, null, 0L, null,
                            null, 0L, TextAlign.End, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 130042)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1460908350)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val state = arg0 as NovaSettingsUiState
                val modifier1 = arg2 as Modifier
                val function = arg3 as (NovaSettingDefinition) -> Unit
                if (composer.shouldExecute((composerIndex and 3) != 2, composerIndex and 1)) {
                    // Emits one pill per quick setting in list order; an empty list emits nothing.
                    for (definition in state.quickSettings) {
                        val label = valueLabel(state, composer.consume(LocalContext), definition)
                        // When arg1 is true, every pill fills the width. The arg2 modifier is
                        // added only to a definition equal to the first entry, so for [A, B, C]
                        // only A gets it.
                        val modifier2 = (if (arg1) modifier.fillMaxWidth(1.0f) else modifier)
                            .then(if (definition == state.quickSettings.firstOrNull()) modifier1 else modifier)
                        // The click lambda is rebuilt only when function or definition changed, or
                        // when the slot still holds Composer.Empty. Otherwise the remembered
                        // instance is reused, so the pill receives a stable callback.
                        val invalid = composer.changed(function) or composer.changedInstance(definition)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick == Composer.Empty) {
                            onClick = NovaSettingsScreenKtExternalSyntheticLambda6(function, definition, 5)
                            composer.updateRememberedValue(onClick)
                        }
                        NovaSettingPill(definition, label, onClick as () -> Unit, modifier2, composer, 0)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val list = arg2 as List<String>
                val text = arg0 as String
                val modifier1 = arg3 as Modifier
                // Flags are fixed at updateChangedFlags(3073) rather than derived from
                // composerIndex.
                NovaSpaceUiState.NovaLibraryCinematicControllerHints(list, text, arg1, modifier1, composer,
                    updateChangedFlags(3073))
            }
            3 -> {
                val colors = arg2 as NovaComposeColors
                val action = arg0 as NovaQuickMenuAction
                val type = arg3 as NovaPanelType
                if (composer.shouldExecute((composerIndex and 3) != 2, composerIndex and 1)) {
                    // Row node
                    val vertical = Alignment.CenterVertically
                    // Children are spaced 8 dp apart from the start and centred vertically.
                    val policy = rowMeasurePolicy(Arrangement.spacedBy(8.dp, Alignment.Start), vertical, composer, 48)
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by XOR-ing its upper half into the
                    // lower. For 0x0000000100000002, this gives 2 xor 1 = 3.
                    val rowHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val map = composer.currentCompositionLocalMap
                    val modifier1 = composer.materializeModifier(modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A new node is created on first insertion. On recomposition, the existing
                    // node is reused and only its properties are updated below.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(policy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(map, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written to the node only when inserting or when it differs
                    // from the remembered value, which avoids a repeated apply on each
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash)
                        composer.apply(rowHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(modifier1, setModifier)

                    // Weighted box holding the title and chip
                    val element = LayoutWeightElement(1.0f, true)
                    // The box uses weight 1 with fill set to true, so it takes the row width left
                    // over after the chevron.
                    val policy1 = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHashCode1 = composer.compositeKeyHashCode
                    val boxHash = (compositeKeyHashCode1 xor (compositeKeyHashCode1 ushr 32)).toInt()
                    val map1 = composer.currentCompositionLocalMap
                    val modifier2 = composer.materializeModifier(element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(policy1, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(map1, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != boxHash) {
                        composer.updateRememberedValue(boxHash)
                        composer.apply(boxHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(modifier2, setModifier)
                    // The title content is a remembered composable lambda built from action, type
                    // and colors, with action.chip passed alongside it.
                    NovaQuickMenuTitleAndChip(
                        rememberComposableLambda(-50049873, true,
                            NovaPlaySetupKtExternalSyntheticLambda1(action, type, colors, 16), composer, 54),
                        action.chip, composer, 6)
                    // Closes the box. The second endNode below closes the row, so the chevron is a
                    // sibling of the box inside the row.
                    composer.endNode()
                    // Separate group keys for the chevron and no-chevron cases let a change in
                    // arg1 swap the whole group.
                    if (arg1) {
                        composer.startReplaceGroup(-1442972437)
                        NovaChevron(false, colors.textSecondary, null, composer, 6, 4)
                    } else {
                        composer.startReplaceGroup(-1782420691)
                    }
                    composer.endReplaceGroup()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for id 4 and any unknown id; the flags are fixed at
                // updateChangedFlags(7).
                val label = arg0 as String
                val value = arg2 as String
                val function = arg3 as () -> Unit
                NumberStepButton(label, value, arg1, function, composer, updateChangedFlags(7))
            }
        }
    }

    /**
     * Accepts any id, so the slots must hold the types the chosen branch casts to.
     */
    constructor(id: Int, arg0: Any?, arg2: Any?, arg3: Any?, arg1: Boolean) {
        this.id = id
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * The changed parameter is not stored; branch 2 uses fixed flags.
     */
    constructor(hints: List<String>, text: String, flag: Boolean, modifier: Modifier, changed: Int) {
        id = 2
        arg2 = hints
        arg0 = text
        arg1 = flag
        arg3 = modifier
    }

    /**
     * Here arg1 decides whether the chevron is drawn after the title box.
     */
    constructor(showChevron: Boolean, colors: NovaComposeColors, action: NovaQuickMenuAction, type: NovaPanelType) {
        id = 3
        arg1 = showChevron
        arg2 = colors
        arg0 = action
        arg3 = type
    }
}
