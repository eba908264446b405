/*
 * Composes one entry of a flow row. It shows an uppercase label for how long the game has been
 * played, followed by a chip listing any positive time-to-beat values in whole hours. The chip
 * becomes a focusable button that opens the beat time URL only when that URL is not blank. The
 * shared focused state both receives focus changes and drives the chip's border, background and
 * arrow color. Every conditional branch opens and closes its own replace group, so the composer's
 * groups stay aligned between compositions.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.shape.r8.RoundedCornerShapeKt
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.r8.ClipKt
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.r8.FocusTraversalKt
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.core.os.r8.BundleKt
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame.BeatTime
import com.calmerix.nova.ui.compose.NovaComposeColors

import java.util.Locale

/**
 * FlowRow content of the game-detail overview.
 *
 * [invoke] shows the played time label and, when any time-to-beat is known, a chip with the
 * main, extras and completionist hours that opens the beat time link when one is set.
 */
internal class NovaGameDetailPlayTimeLambda(private val playedSeconds: Long, private val colors: NovaComposeColors, private val textStyle: TextStyle, private val beatTime: BeatTime?, private val clickLabel: String, private val uriHandler: AndroidUriHandler, private val focused: MutableState<Boolean>): Function3<FlowRowScopeInstance, ComposerImpl, Int, kotlin.Unit> {
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalComposeApi::class)
    override fun invoke(scope: FlowRowScopeInstance, composer: ComposerImpl, changed: Int): kotlin.Unit {
        // shouldExecute decides from the changed bits whether this content must run. Otherwise the
        // group is skipped and its earlier output kept.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val played: String
            // Zero or negative seconds show the not-started text. Positive values are shown in
            // hours from 60 minutes on, and in minutes below that.
            if (playedSeconds > 0L) {
                composer.startReplaceGroup(-575408698)
                // Integer division truncates: 5400 s is 90 minutes and shows as 1 hour, and 59 s
                // shows as 0 minutes.
                val minutes = playedSeconds / 60L
                if (minutes >= 60L) {
                    composer.startReplaceGroup(-575322611)
                    played = BundleKt.stringResource(R.string.nova_game_detail_played_hours, arrayOf<Any>(minutes / 60L), composer)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-575201680)
                    played = BundleKt.stringResource(R.string.nova_game_detail_played_minutes, arrayOf<Any>(minutes), composer)
                    composer.end(false)
                }
                // Closes the outer group opened for positive time, after the inner hours or
                // minutes group has closed.
                composer.end(false)
            } else {
                composer.startReplaceGroup(-575066396)
                played = BundleKt.stringResource(R.string.nova_game_detail_not_started, composer)
                composer.end(false)
            }
            // Locale.ROOT keeps case mapping independent of the device locale, so letters such as
            // i do not change form under a Turkish locale.
            val locale = Locale.ROOT
            val playedText = played.uppercase(locale)
            val textPrimary = colors.textPrimary
            val accent = colors.accent
            // The played label gets wider letter spacing than the chip text, and 12 dp of padding
            // keeps it apart from the chip.
            val playedStyle = textStyle.copy(letterSpacing = 0.12.em)
            val companion = Modifier
            TextKt.Text_Nvy7gAk(
                playedText,
                OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 12.0f, 0.0f, 11),
                textPrimary,
                null,
                0L,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                playedStyle,
                composer,
                48,
                24576,
                114680
            )
            // Each beat time counts only when positive. Zero, a negative value or a null beatTime
            // yields no text for it.
            val mainSec = if (beatTime != null) {
                val seconds = beatTime.mainSeconds
                if (seconds > 0L) { seconds } else { null }
            } else {
                null
            }
            val mainText: String?
            if (mainSec == null) {
                // The null branch still opens and closes a group under its own key, so the
                // composer can tell the two branches apart on recomposition.
                composer.startReplaceGroup(-574538374)
                composer.end(false)
                mainText = null
            } else {
                composer.startReplaceGroup(-574538373)
                // Hours truncate: 1800 s gives 0 hours and 9000 s gives 2.
                mainText = BundleKt.stringResource(R.string.nova_game_detail_beat_main, arrayOf<Any>(mainSec / 3600L), composer)
                composer.end(false)
            }
            val extrasSec = if (beatTime != null) {
                val seconds = beatTime.extrasSeconds
                if (seconds > 0L) { seconds } else { null }
            } else {
                null
            }
            val extrasText: String?
            if (extrasSec == null) {
                composer.startReplaceGroup(-574386536)
                composer.end(false)
                extrasText = null
            } else {
                composer.startReplaceGroup(-574386535)
                extrasText = BundleKt.stringResource(R.string.nova_game_detail_beat_extras, arrayOf<Any>(extrasSec / 3600L), composer)
                composer.end(false)
            }
            val completeSec = if (beatTime != null) {
                val seconds = beatTime.completionistSeconds
                if (seconds > 0L) { seconds } else { null }
            } else {
                null
            }
            val completeText: String?
            if (completeSec == null) {
                composer.startReplaceGroup(-574225770)
                composer.end(false)
                completeText = null
            } else {
                composer.startReplaceGroup(-574225769)
                completeText = BundleKt.stringResource(R.string.nova_game_detail_beat_complete, arrayOf<Any>(completeSec / 3600L), composer)
                composer.end(false)
            }
            // The order is main, extras, completionist. Absent ones drop out, so no chip is shown
            // when all three are missing.
            val chips = arrayOf(mainText, extrasText, completeText).filterNotNull()
            if (!chips.isEmpty()) {
                composer.startReplaceGroup(-574027307)
                // A missing beatTime or URL becomes an empty string. That counts as blank and
                // disables the link.
                val url = beatTime?.url ?: ""
                val blank = url.isBlank()
                // The accent border and tinted background appear only when the chip is focused and
                // has a link. Otherwise both are transparent.
                val borderColor = if (focused.value && !blank) accent else Color.Transparent
                val vertical = Alignment.CenterVertically
                val arrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally)
                val clipped = ClipKt.clip(companion, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(5.0f))
                val backgroundColor = if (focused.value && !blank) {
                    accent.copy(alpha = 0.14f)
                } else {
                    Color.Transparent
                }
                // The background is drawn inside the clip, and the 1 dp border follows the same 5
                // dp rounded shape.
                val framed = ImageKt.border_xT4_qwU(
                    ImageKt.background_bw27NRU(clipped, backgroundColor, Brush.RectangleShape),
                    1.0f,
                    borderColor,
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(5.0f)
                )
                // Only a chip with a link is focusable and clickable
                val clickModifier: Modifier
                if (!blank) {
                    composer.startReplaceGroup(-572622294)
                    val empty = Composer.Companion.Empty
                    // Remembered values are read by position, so the focus properties, focus
                    // listener and click handler must keep this order. The first two are created
                    // once and then reused.
                    var focusPropertiesBlock = composer.rememberedValue()
                    if (focusPropertiesBlock === empty) {
                        focusPropertiesBlock = { properties: FocusProperties -> properties.canFocus = true }
                        composer.updateRememberedValue(focusPropertiesBlock)
                    }
                    val focusModifier = FocusTraversalKt.focusProperties(companion, focusPropertiesBlock as Function1<FocusProperties, kotlin.Unit>)
                    var onFocusChanged = composer.rememberedValue()
                    if (onFocusChanged === empty) {
                        // Writes focus into the shared state. The border, background and arrow
                        // color read that state, so a focus change recomposes them.
                        onFocusChanged = { focusState: FocusState -> focused.value = focusState.isFocused }
                        composer.updateRememberedValue(onFocusChanged)
                    }
                    val focusAware = FocusTraversalKt.onFocusChanged(focusModifier, onFocusChanged as Function1<FocusState, kotlin.Unit>)
                    val role = Role.Button
                    val handler = uriHandler
                    // The click handler is rebuilt whenever the URI handler instance or the URL
                    // changes, so it always opens the current link.
                    val invalid = composer.changedInstance(handler) or composer.changed(url)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = { handler.openUri(url) }
                        composer.updateRememberedValue(onClick)
                    }
                    // The click label and button role describe the action to accessibility
                    // services.
                    clickModifier = ImageKt.`clickable_oSLSa3U$default`(focusAware, clickLabel, role, onClick as Function0<kotlin.Unit>, 9)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-572500743)
                    composer.end(false)
                    clickModifier = companion
                }
                // Layers the chip's frame, then the optional focus and click behavior, then 7 dp
                // horizontal and 3 dp vertical inner padding.
                val rowModifier = OffsetKt.padding_VpY3zN4(framed.then(clickModifier), 7.0f, 3.0f)
                val measurePolicy = runComposable(composer) { rowMeasurePolicy(arrangement, vertical) }
                val compositeKeyHashCode = composer.compositeKeyHashCode
                // Folds the 64-bit composite key hash into an Int by XORing its two halves.
                val hash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                val localMap = composer.currentCompositionLocalScope()
                val materialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                val constructor = ComposeUiNode.Constructor
                // Row node of the chip
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only on insert or when it differs from the stored value.
                if (composer.inserting || composer.rememberedValue() != hash) {
                    Animation.m(hash, composer, hash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                // Chips are joined with a middle dot padded by two spaces on each side and
                // uppercased the same way as the played label.
                val chipsText = chips.joinToString("  \u00b7  ").uppercase(locale)
                val textSecondary = colors.textSecondary
                val chipsStyle = textStyle.copy(letterSpacing = 0.1.em)
                TextKt.Text_Nvy7gAk(
                    chipsText,
                    null,
                    textSecondary,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    chipsStyle,
                    composer,
                    0,
                    24576,
                    114682
                )
                // The arrow appears only on a linked chip, at 10 sp, in the accent color while
                // focused and muted otherwise.
                if (!blank) {
                    composer.startReplaceGroup(397698552)
                    TextKt.Text_Nvy7gAk(
                        "\u2197",
                        null,
                        if (focused.value) accent else colors.textMuted,
                        null,
                        10.sp.packedValue,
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
                        null,
                        composer,
                        24582,
                        0,
                        262122
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(397952256)
                    composer.end(false)
                }
                // Closes the row node first and then the chip's replace group. Reversing these
                // would unbalance the composer's groups.
                composer.end(true)
                composer.end(false)
            } else {
                // With no beat time text, the chip group is still opened and closed empty, so
                // later groups keep their positions.
                composer.startReplaceGroup(-571709375)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
