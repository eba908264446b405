/*
 * Draws, or in one case builds, a different piece of panel UI depending on the classId that the
 * constructor sets. Each constructor stores six captured values in value0 to value5. invoke casts
 * them back to the types its branch expects, so a caller must use the constructor whose slot
 * layout matches that branch. The composable branches take a ComposerImpl and a changed-flags Int
 * as their two arguments, emit layout nodes and groups directly, and must open and close groups in
 * matched pairs. The wake-address branch instead takes an address and an optional body string and
 * returns a form page.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import android.app.Activity
import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.r8.BoxKt
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.shape.r8.RoundedCornerShapeKt
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.r8.TestTagKt
import androidx.compose.ui.semantics.r8.SemanticsModifierKt
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.GameLambda82
import com.calmerix.nova.PcViewLambda7
import com.calmerix.nova.PcViewLambda83
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaAction
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaCommonPagesKtLambda13
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.NovaFocusHint
import com.calmerix.nova.ui.panel.NovaGridKtLambda0
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.novaFocusHint
import com.calmerix.nova.ui.panel.`novaScrollEdgeFade_wH6b6FI$default`
import com.calmerix.nova.ui.panel.`novaFocusRing_jZ3TX3s$default`
import com.calmerix.nova.ui.panel.getNovaRowRest
import com.calmerix.nova.ui.panel.NovaBusyMark
import com.calmerix.nova.ui.panel.`novaClickable_9ecaMys$default`
import com.calmerix.nova.ui.compose.novaControlDimension_8Feqmps
import com.calmerix.nova.ui.panel.NovaPanelDensity
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.LocalNovaPanelDensity
import com.calmerix.nova.ui.panel.getNovaPanelType
import com.calmerix.nova.ui.panel.NovaSectionLabel
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaSplitConfirm
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.utils.ShortcutHelper
import kotlin.jvm.internal.Ref

// Shared body of several lambdas; classId selects which one runs.
class NovaArtworkStudioKtLambda45 : Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction. 0 runs the artwork identity picker, 1 the command center page body, 2
     * the wake-address form, 3 the busy status row, and any other value the split confirm.
     */
    @JvmField
    val classId: Int

    /**
     * The meaning of each slot depends on classId. Each branch of invoke casts the slots it needs,
     * so if a slot holds the wrong type, the call fails at that cast.
     */
    @JvmField
    val value0: Any?

    @JvmField
    val value1: Any?

    @JvmField
    val value2: Any?

    @JvmField
    val value3: Any?

    @JvmField
    val value4: Any?

    @JvmField
    val value5: Any?

    constructor(
        state: NovaArtworkStudioState,
        value: String?,
        lambda: Function1<*, *>,
        lambda2: Function0<*>,
        lambda3: Function1<*, *>,
        function2: Function2<*, *, *>,
        i: Int,
    ) {
        // Slots follow parameter order: state, optional text, the two single-argument callbacks
        // around the no-argument one, then the two-argument function. Branch 0 reads them back in
        // the same order.
        this.classId = 0
        this.value0 = state
        this.value1 = value
        this.value2 = lambda
        this.value3 = lambda2
        this.value4 = lambda3
        this.value5 = function2
    }

    /**
     * Status-row variant. The slot layout differs from parameter order, and branch 3 of invoke
     * reads value2 as the helper scope and value4 as the page scope, matching these assignments.
     */
    constructor(
        action: NovaAction?,
        helper: NovaPageScopeImpl,
        impl: NovaPageScopeImpl,
        s: String,
        colors: NovaComposeColors,
        state: MutableState<String>,
    ) {
        this.classId = 3
        this.value0 = action
        this.value2 = helper
        this.value4 = impl
        this.value1 = s
        this.value3 = colors
        // The MutableState is stored as is. Branch 3 reads it only through the State interface.
        this.value5 = state
    }

    // The fourth and fifth values are stored swapped.
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        classId: Int,
    ) {
        // Branch-1 values arrive as (page scope, ui state, callbacks, split-confirm state, scroll
        // state, page). Default-branch values arrive as (key, title, body, confirm callback,
        // tertiary label, tertiary tone). The swap puts the fourth argument into value4 and the
        // fifth into value3, which is where invoke reads them.
        this.classId = classId
        this.value0 = first
        this.value1 = second
        this.value2 = third
        this.value4 = fourth
        this.value3 = fifth
        this.value5 = sixth
    }

    /**
     * Wake-address variant. The Activity goes to value0 and the label text to value1, which is
     * where branch 2 reads them.
     */
    constructor(
        value: String?,
        activity: Activity,
        string: String?,
        state: NovaPanelState,
        objectRef: Ref.ObjectRef<*>,
        pcViewLambda83: PcViewLambda83?,
    ) {
        this.classId = 2
        this.value1 = value
        this.value0 = activity
        this.value2 = string
        this.value4 = state
        this.value3 = objectRef
        // The callback in value5 is handed on unchanged to the submit handler that branch 2
        // builds.
        this.value5 = pcViewLambda83
    }

    /**
     * p1 and p2 mean different things per branch: a ComposerImpl and changed flags for the
     * composable branches, an address and a body string for branch 2. Composable branches return
     * Unit; branch 2 returns the form it built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Sentinel that rememberedValue returns for an empty slot. Each remembered lambda below is
        // created and stored only while its slot still holds this value, so it is built once per
        // position in the composition unless a changed check forces a rebuild.
        val companion = Composer.Empty
        // The empty Modifier, used as the starting chain for several elements below.
        val companion2 = Modifier
        when (this.classId) {
            0 -> {
                // Branch 0 only forwards the captured values to the picker, passing the composer
                // and a changed mask from updateChangedFlags(1). It ignores p2.
                val state = this.value0 as NovaArtworkStudioState
                val s = this.value1 as String?
                val lambda = this.value2 as Function1<*, *>
                val lambda2 = this.value3 as Function0<*>
                val lambda3 = this.value4 as Function1<*, *>
                val impl = this.value5 as Function2<*, *, *>
                val composer = p1 as ComposerImpl
                NovaHaptics.NovaArtworkIdentityPicker(
                    state,
                    s,
                    lambda,
                    lambda2,
                    lambda3,
                    impl,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
                return Unit
            }
            1 -> {
                val pageScope = this.value0 as NovaPageScopeImpl
                // The state is read through value at each use, so every read sees the latest state
                // and ties this body to its changes.
                val uiState = this.value1 as State<NovaQuickMenuUiState>
                val novaQuickMenuCallbacks = this.value2 as NovaQuickMenuCallbacks
                val state2 = this.value4 as NovaSplitConfirmState?
                val scrollState = this.value3 as ScrollState
                // The page decides which set of sections is drawn below the header.
                val page = this.value5 as CommandCenterPage
                val c = p1 as ComposerImpl
                // The caller's changed mask. Only its low two bits are used here.
                val changedFlags = p2 as Int
                // The body runs only when shouldExecute returns true. Its second argument is false
                // exactly when the low two bits of changedFlags equal 2: flags 2 gives false,
                // while flags 0, 1 or 3 give true. When the body does not run, skipToGroupEnd in
                // the else keeps the earlier output.
                if (c.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
                    val fillSize = SizeKt.FillWholeMaxSize
                    val top = OffsetKt.Top
                    val start = Alignment.Start

                    // Outer column: header above the scrollable sections
                    val outerPolicy = ColumnKt.columnMeasurePolicy(top, start, c, 0)
                    val outerHashCode = c.compositeKeyHashCode
                    // Folds the 64-bit composite key hash into an Int by xoring its high half into
                    // its low half. A hash with high half 1 and low half 2 gives 3.
                    val outerKeyHash = (outerHashCode xor (outerHashCode ushr 32)).toInt()
                    val outerLocals = c.currentCompositionLocalScope()
                    val outerModifier = AbsoluteAlignment.materializeModifier(c, fillSize)
                    val nodeFactory = ComposeUiNode.Constructor
                    // A new layout node is created only while the composer is inserting, on the
                    // first composition of this position. On recomposition the existing node is
                    // reused, and the setters below update it.
                    c.startReusableNode()
                    if (c.inserting) {
                        c.createNode(nodeFactory)
                    } else {
                        c.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Measure policy, composition locals, key hash and modifier are applied to the
                    // current node in that order. Every node in this file repeats the same
                    // sequence.
                    AnchoredGroupPath.set_impl(c, outerPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(c, outerLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insertion, or when the remembered value
                    // differs from the freshly computed one, so an unchanged node is left alone.
                    if (c.inserting || c.rememberedValue() != outerKeyHash) {
                        Animation.m(outerKeyHash, c, outerKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(c, outerModifier, setModifier)
                    // The header is emitted before the scrollable column and outside it, so it
                    // stays above the sections and does not scroll with them.
                    NovaQuickMenuHeader(pageScope, uiState, novaQuickMenuCallbacks, state2, c, 0)

                    // Scrollable column holding the sections of the current page
                    val sectionsModifier = OffsetKt.`padding_VpY3zN4$default`(
                        ImageKt.`verticalScroll$default`(
                            `novaScrollEdgeFade_wH6b6FI$default`(
                                TestTagKt.testTag(
                                    SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f),
                                    "nova-cc-sections",
                                ),
                                scrollState,
                            ),
                            scrollState,
                            14,
                        ),
                        0.0f,
                        8.0f,
                        1,
                    )
                    // Section spacing depends on panel density: 4 for Compact and 6 for any other
                    // density, passed through novaControlDimension_8Feqmps. The modifier built
                    // above gives the column weight 1 with fill, so it takes the height left under
                    // the header. It then adds the nova-cc-sections test tag, the edge fade and
                    // vertical scrolling, both driven by the shared ScrollState, and padding.
                    val density = c.consume(LocalNovaPanelDensity) as NovaPanelDensity
                    val spacing = novaControlDimension_8Feqmps(
                        if (density == NovaPanelDensity.Compact) 4.0f else 6.0f,
                        c,
                    )
                    val alignment = `SaversKt$$ExternalSyntheticLambda0`(2)
                    // SpacedAligned puts the density-based gap between consecutive sections, and
                    // the children are aligned to the start edge.
                    val sectionsPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing, alignment),
                        start,
                        c,
                        0,
                    )
                    val sectionsHashCode = c.compositeKeyHashCode
                    val sectionsKeyHash = (sectionsHashCode xor (sectionsHashCode ushr 32)).toInt()
                    val sectionsLocals = c.currentCompositionLocalScope()
                    // Same node sequence as the outer column: create or reuse the node, then apply
                    // measure policy, locals, key hash and the materialized modifier.
                    val sectionsMaterialized = AbsoluteAlignment.materializeModifier(c, sectionsModifier)
                    c.startReusableNode()
                    if (c.inserting) {
                        c.createNode(nodeFactory)
                    } else {
                        c.useNode()
                    }
                    AnchoredGroupPath.set_impl(c, sectionsPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(c, sectionsLocals, setLocals)
                    if (c.inserting || c.rememberedValue() != sectionsKeyHash) {
                        Animation.m(sectionsKeyHash, c, sectionsKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(c, sectionsMaterialized, setModifier)
                    // At most one page branch runs. Every branch, including the final empty one,
                    // opens a replace group under its own key and closes it, so switching pages
                    // replaces the content instead of reusing slots from another page.
                    if (page is CommandCenterPage.StreamDetails) {
                        c.startReplaceGroup(-855724219)
                        // Stream details run in this order: session strip, host label, tuning
                        // scope line, live tuning row, the focusable bitrate heading, bitrate
                        // controls, one line per rate, recent changes, then the optional
                        // presentation and receipt sections.
                        NovaQuickMenuSessionStrip(uiState, c, 48)
                        NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_cc_scope_host, c),
                            null,
                            c,
                            0,
                        )
                        NovaDetailLine(
                            BundleKt.stringResource(R.string.nova_cc_tuning_scope, c),
                            "",
                            c,
                            48,
                        )
                        NovaQuickMenuLiveTuningRow(pageScope, uiState, novaQuickMenuCallbacks, c, 0)

                        // Focusable heading card for the bitrate details
                        val headingModifier = OffsetKt.padding_3ABfNKs(
                            ImageKt.focusable(
                                `novaFocusRing_jZ3TX3s$default`(
                                    novaFocusHint(
                                        pageScope.novaRestorableFocus(
                                            TestTagKt.testTag(
                                                SizeKt.fillMaxWidth(companion2, 1.0f),
                                                "nova-cc-bitrate-details-heading",
                                            ),
                                            "bitrate-details",
                                            -1,
                                        ),
                                        NovaFocusHint.Read,
                                    ),
                                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(6.0f),
                                    getNovaRowRest(c),
                                    0L,
                                    12,
                                ),
                                true,
                                null,
                            ),
                            12.0f,
                        )
                        // The heading is its own column node. Its modifier wraps a full-width,
                        // test-tagged chain with novaRestorableFocus under the key
                        // bitrate-details, the Read focus hint, a focus ring with a rounded shape
                        // of 6 over the row background, focusability, and 12 of padding.
                        val headingPolicy = ColumnKt.columnMeasurePolicy(top, start, c, 0)
                        val headingHashCode = c.compositeKeyHashCode
                        val headingKeyHash = (headingHashCode xor (headingHashCode ushr 32)).toInt()
                        val headingLocals = c.currentCompositionLocalScope()
                        val headingMaterialized = AbsoluteAlignment.materializeModifier(c, headingModifier)
                        c.startReusableNode()
                        if (c.inserting) {
                            c.createNode(nodeFactory)
                        } else {
                            c.useNode()
                        }
                        AnchoredGroupPath.set_impl(c, headingPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(c, headingLocals, setLocals)
                        if (c.inserting || c.rememberedValue() != headingKeyHash) {
                            Animation.m(headingKeyHash, c, headingKeyHash, setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(c, headingMaterialized, setModifier)
                        // The title uses the primary text color with the rowTitle style. The scope
                        // line below uses the secondary color with the caption style. Both colors
                        // come from LocalNovaComposeColors in the current composition.
                        val title = BundleKt.stringResource(R.string.nova_cc_bitrate_details, c)
                        val rowTitle = getNovaPanelType(c).rowTitle
                        val local = LocalNovaComposeColors
                        TextKt.Text_Nvy7gAk(
                            title,
                            null,
                            (c.consume(local) as NovaComposeColors).textPrimary,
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
                            c,
                            0,
                            0,
                            131066,
                        )
                        val scopeText = BundleKt.stringResource(R.string.nova_cc_scope_stream, c)
                        val caption = getNovaPanelType(c).caption
                        TextKt.Text_Nvy7gAk(
                            scopeText,
                            null,
                            (c.consume(local) as NovaComposeColors).textSecondary,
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
                            caption,
                            c,
                            0,
                            0,
                            131066,
                        )
                        // Closes the heading node, so the bitrate controls follow as a sibling in
                        // the sections column rather than inside the card.
                        c.end(true)
                        NovaQuickMenuBitrateControls(pageScope, uiState, novaQuickMenuCallbacks, c, 0)
                        // The rate lines sit in their own group because their count follows the
                        // rates list in the current state.
                        c.startReplaceGroup(110984144)
                        // Each pair shows its first element as the label and its second as the
                        // value.
                        for (pair in uiState.value.stream.rates) {
                            NovaDetailLine(pair.first, pair.second, c, 0)
                        }
                        c.end(false)
                        NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_cc_recent_changes, c),
                            null,
                            c,
                            0,
                        )
                        // When recent is empty, a single line explains why, chosen by
                        // historyAvailable. Otherwise each change gets one line showing its before
                        // and applied rates, each formatted by commandCenterRate.
                        val stream = uiState.value.stream
                        val recent = stream.recent
                        val presentation = stream.presentation
                        if (recent.isEmpty()) {
                            c.startReplaceGroup(-854151775)
                            NovaDetailLine(
                                BundleKt.stringResource(
                                    if (stream.historyAvailable) {
                                        R.string.nova_cc_recent_empty
                                    } else {
                                        R.string.nova_cc_recent_unavailable
                                    },
                                    c,
                                ),
                                "",
                                c,
                                48,
                            )
                            c.end(false)
                        } else {
                            c.startReplaceGroup(-853952073)
                            for (confirmedStreamChange in stream.recent) {
                                NovaDetailLine(
                                    BundleKt.stringResource(
                                        R.string.nova_cc_recent_host,
                                        arrayOf<Any?>(
                                            NovaHaptics.commandCenterRate(confirmedStreamChange.beforeKbps),
                                            NovaHaptics.commandCenterRate(confirmedStreamChange.appliedKbps),
                                        ),
                                        c,
                                    ),
                                    "",
                                    c,
                                    48,
                                )
                            }
                            c.end(false)
                        }
                        // The limits note follows the history in both cases, so it appears whether
                        // or not any changes are listed.
                        NovaDetailLine(
                            BundleKt.stringResource(R.string.nova_cc_recent_limits, c),
                            "",
                            c,
                            48,
                        )
                        // The presentation label and its lines appear only when the presentation
                        // list has entries. The empty else still opens and closes a group with a
                        // different key, keeping the group structure consistent.
                        if (!presentation.isEmpty()) {
                            c.startReplaceGroup(-853379906)
                            NovaSectionLabel(
                                BundleKt.stringResource(R.string.nova_cc_presentation, c),
                                null,
                                c,
                                0,
                            )
                            for (pair in presentation) {
                                NovaDetailLine(pair.first, pair.second, c, 0)
                            }
                            c.end(false)
                        } else {
                            c.startReplaceGroup(-853162720)
                            c.end(false)
                        }
                        // The receipt card appears only while the receipt action is visible. Its
                        // content lambda is remembered, so it is created once for this slot.
                        if (uiState.value.doctorReceiptAction.visible) {
                            c.startReplaceGroup(111031746)
                            var infoCardContent = c.rememberedValue()
                            if (infoCardContent === companion) {
                                infoCardContent = NovaPlaySetupKtLambda6(6)
                                c.updateRememberedValue(infoCardContent)
                            }
                            NovaQuickMenuInfoCard(
                                pageScope,
                                uiState,
                                infoCardContent as Function1<*, *>,
                                novaQuickMenuCallbacks,
                                c,
                                384,
                            )
                        } else {
                            c.startReplaceGroup(-852921664)
                        }
                        // This single end closes whichever of the two receipt groups was opened
                        // above.
                        c.end(false)
                        // Closes the stream-details page group.
                        c.end(false)
                    } else if (page == CommandCenterPage.DoctorDetails) {
                        // Doctor details run in this order: the diagnosis card, then evidence,
                        // confidence, source and explanation lines, the AI details block, an
                        // optional faster-than-light note and the optional receipt card.
                        c.startReplaceGroup(-852802469)
                        val diagnosis = uiState.value.diagnosis
                        NovaQuickMenuDiagnosisCard(pageScope, uiState, novaQuickMenuCallbacks, c, 0)
                        c.startReplaceGroup(111044462)
                        val evidence = diagnosis.evidence
                        val aiExplanation = diagnosis.aiExplanation
                        val informationalSource = diagnosis.informationalSource
                        val confidence = diagnosis.confidence
                        // Evidence entries are joined with a spaced middle dot, so the list a, b
                        // becomes "a · b". An empty list, or one holding only blank entries, gives
                        // a blank string, and the no-evidence text is shown instead.
                        val s2 = evidence.joinToString(" \u00b7 ")
                        val stringResource = if (s2.isBlank()) {
                            BundleKt.stringResource(R.string.nova_cc_no_evidence, c)
                        } else {
                            s2
                        }
                        // Closes the group around the evidence computation. The string lookup for
                        // the no-evidence text happens inside it.
                        c.end(false)
                        NovaDetailLine(
                            BundleKt.stringResource(R.string.nova_cc_doctor_evidence, arrayOf<Any?>(stringResource), c),
                            "",
                            c,
                            48,
                        )
                        // Confidence, source and AI explanation each add a line only when
                        // non-blank, so whitespace-only values are hidden as well. Each check
                        // opens one of two keyed groups, which the end after the if closes.
                        if (!confidence.isBlank()) {
                            c.startReplaceGroup(111050142)
                            NovaDetailLine(
                                BundleKt.stringResource(R.string.nova_cc_doctor_confidence, arrayOf<Any?>(confidence), c),
                                "",
                                c,
                                48,
                            )
                        } else {
                            c.startReplaceGroup(-852324480)
                        }
                        c.end(false)
                        if (!informationalSource.isBlank()) {
                            c.startReplaceGroup(111055427)
                            NovaDetailLine(
                                BundleKt.stringResource(
                                    R.string.nova_cc_doctor_source,
                                    arrayOf<Any?>(informationalSource),
                                    c,
                                ),
                                "",
                                c,
                                48,
                            )
                        } else {
                            c.startReplaceGroup(-852155840)
                        }
                        c.end(false)
                        if (!aiExplanation.isBlank()) {
                            c.startReplaceGroup(111064077)
                            NovaDetailLine(
                                BundleKt.stringResource(
                                    R.string.nova_quick_menu_doctor_ai_explanation,
                                    arrayOf<Any?>(aiExplanation),
                                    c,
                                ),
                                "",
                                c,
                                48,
                            )
                        } else {
                            c.startReplaceGroup(-851878080)
                        }
                        c.end(false)
                        // The AI details block always renders, receiving the current doctorAi
                        // state and the explain callback.
                        NovaDoctorAiDetails(
                            uiState.value.doctorAi,
                            novaQuickMenuCallbacks.onDoctorExplain,
                            c,
                            0,
                        )
                        // The extra line is added only while fasterThanLight is set in the state.
                        if (uiState.value.fasterThanLight) {
                            c.startReplaceGroup(111072111)
                            NovaDetailLine(
                                BundleKt.stringResource(R.string.nova_cc_doctor_faster_than_light, c),
                                "",
                                c,
                                48,
                            )
                        } else {
                            c.startReplaceGroup(-851657856)
                        }
                        c.end(false)
                        // Same receipt card as on the stream page, with its own remembered content
                        // lambda. This is a different position in the composition, so it uses a
                        // different slot.
                        if (uiState.value.doctorReceiptAction.visible) {
                            c.startReplaceGroup(111076706)
                            var infoCardContent = c.rememberedValue()
                            if (infoCardContent === companion) {
                                infoCardContent = NovaPlaySetupKtLambda6(7)
                                c.updateRememberedValue(infoCardContent)
                            }
                            NovaQuickMenuInfoCard(
                                pageScope,
                                uiState,
                                infoCardContent as Function1<*, *>,
                                novaQuickMenuCallbacks,
                                c,
                                384,
                            )
                        } else {
                            c.startReplaceGroup(-851527904)
                        }
                        c.end(false)
                        c.end(false)
                    } else if (page == CommandCenterPage.TechnicalDetails) {
                        // Technical details: a device section with the opacity control, device
                        // rows and device info card, then a host section with host rows and an
                        // optional post-session report.
                        c.startReplaceGroup(-851427123)
                        NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_cc_scope_device, c),
                            null,
                            c,
                            0,
                        )
                        NovaQuickMenuMenuOpacityControl(pageScope, uiState, novaQuickMenuCallbacks, c, 0)
                        // Each rows or card content lambda is remembered in its own slot and
                        // created only on first composition. The slots are read in a fixed order,
                        // which keeps each one matched to its position.
                        var deviceRows = c.rememberedValue()
                        if (deviceRows === companion) {
                            deviceRows = NovaPlaySetupKtLambda6(8)
                            c.updateRememberedValue(deviceRows)
                        }
                        NovaQuickMenuRows(
                            pageScope,
                            uiState,
                            deviceRows as Function1<*, *>,
                            novaQuickMenuCallbacks,
                            c,
                            384,
                        )
                        var deviceInfoCard = c.rememberedValue()
                        if (deviceInfoCard === companion) {
                            deviceInfoCard = NovaPlaySetupKtLambda6(9)
                            c.updateRememberedValue(deviceInfoCard)
                        }
                        NovaQuickMenuInfoCard(
                            pageScope,
                            uiState,
                            deviceInfoCard as Function1<*, *>,
                            novaQuickMenuCallbacks,
                            c,
                            384,
                        )
                        NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_cc_scope_host, c),
                            null,
                            c,
                            0,
                        )
                        var hostRows = c.rememberedValue()
                        if (hostRows === companion) {
                            hostRows = NovaPlaySetupKtLambda6(10)
                            c.updateRememberedValue(hostRows)
                        }
                        NovaQuickMenuRows(
                            pageScope,
                            uiState,
                            hostRows as Function1<*, *>,
                            novaQuickMenuCallbacks,
                            c,
                            384,
                        )
                        // The post-session report card is shown only while its visible flag is
                        // set.
                        if (uiState.value.postSessionReport.visible) {
                            c.startReplaceGroup(111100488)
                            NovaQuickMenuPostSessionReportCard(uiState, c, 0)
                        } else {
                            c.startReplaceGroup(-850815648)
                        }
                        c.end(false)
                        c.end(false)
                    } else {
                        // Any other page draws no sections but still opens and closes a keyed
                        // group.
                        c.startReplaceGroup(111103302)
                        c.end(false)
                    }
                    // Closes the sections column node, then the outer column node, the reverse of
                    // the order they were opened.
                    c.end(true)
                    c.end(true)
                } else {
                    c.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // Branch 2 builds a form page without drawing anything. p1 is the current address,
                // used as the field's initial text, and p2 is optional body text for the form.
                val value = this.value1 as String
                val activity = this.value0 as Activity
                val descriptionArgument = this.value2 as String?
                val panelState = this.value4 as NovaPanelState
                val objectRef = this.value3 as Ref.ObjectRef<*>
                val pcViewLambda83 = this.value5 as PcViewLambda83
                val address = p1 as String
                val body = p2 as String?
                val objectRef2 = Ref.ObjectRef<Any?>()
                // The address field accepts at most 32 characters.
                val maxLength: Int? = 32
                // The hint is the address description string formatted with descriptionArgument,
                // which may be null.
                val description = activity.getString(R.string.wol_address_description, descriptionArgument)
                // The field list holds a single field, keyed address and labelled with the
                // captured label text.
                val fields = listOf(
                    NovaField(
                        key = "address",
                        label = value,
                        initial = address,
                        maxLength = maxLength,
                        hint = description,
                    ),
                )
                val saveLabel = activity.getString(R.string.save)
                // The submit handler receives objectRef2 while it is still empty. The ref holds
                // the form only after the assignment below, so anything reading it before that
                // line sees null.
                val onSubmit = NovaLibraryPanelsKtLambda35(
                    panelState,
                    objectRef2,
                    activity,
                    objectRef,
                    value,
                    pcViewLambda83,
                )
                // The form id is wake-address, and the title reuses the field label.
                val form = NovaCommonPage.Form(
                    "wake-address",
                    value,
                    fields,
                    saveLabel,
                    body,
                    onSubmit,
                )
                objectRef2.element = form
                // The same form that the ref now holds is also the return value of invoke.
                return form
            }
            3 -> {
                val action = this.value0 as NovaAction?
                val helper = this.value2 as NovaPageScopeImpl
                val pageScope = this.value4 as NovaPageScopeImpl
                val s3 = this.value1 as String?
                val colors = this.value3 as NovaComposeColors
                // value5 was stored as a MutableState and is read here only through State, so this
                // branch never writes it.
                val textState = this.value5 as State<String?>
                val c3 = p1 as ComposerImpl
                val changedFlags = p2 as Int
                // Same skip rule as branch 1: the body runs only when shouldExecute returns true,
                // otherwise skipToGroupEnd keeps the previous output.
                if (c3.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
                    // Row with the busy mark and the status text
                    val vertical = Alignment.CenterVertically
                    val alignment = `SaversKt$$ExternalSyntheticLambda0`(2)
                    // Children are vertically centered with 12 of spacing between them.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(12.0f, alignment), vertical, c3, 48)
                    val rowHashCode = c3.compositeKeyHashCode
                    val rowKeyHash = (rowHashCode xor (rowHashCode ushr 32)).toInt()
                    val rowLocals = c3.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(c3, companion2)
                    val nodeFactory = ComposeUiNode.Constructor
                    c3.startReusableNode()
                    if (c3.inserting) {
                        c3.createNode(nodeFactory)
                    } else {
                        c3.useNode()
                    }
                    AnchoredGroupPath.set_impl(c3, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(c3, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (c3.inserting || c3.rememberedValue() != rowKeyHash) {
                        Animation.m(rowKeyHash, c3, rowKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(c3, rowModifier, ComposeUiNode.SetModifier)
                    NovaBusyMark(0, c3)
                    // The text is read from the state during composition, so a change to it
                    // recomposes this row.
                    val text = textState.value
                    val rowTitle = getNovaPanelType(c3).rowTitle
                    val textSecondary = colors.textSecondary
                    // The semantics block for the status text is remembered once and never
                    // rebuilt. It is created from a constant and captures no values from this
                    // branch.
                    var textSemantics = c3.rememberedValue()
                    if (textSemantics === companion) {
                        textSemantics = NovaGridKtLambda0(16)
                        c3.updateRememberedValue(textSemantics)
                    }
                    TextKt.Text_Nvy7gAk(
                        text,
                        SemanticsModifierKt.semantics(companion2, false, textSemantics as Function1<*, *>),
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
                        0,
                        0,
                        null,
                        rowTitle,
                        c3,
                        0,
                        0,
                        131064,
                    )
                    // Closes the row node, so the button or focus target that follows is a sibling
                    // of the row, not part of it.
                    c3.end(true)
                    // A button appears only when an action is supplied. Each of the two cases uses
                    // its own group key.
                    if (action != null) {
                        c3.startReplaceGroup(-1363330548)
                        val label = action.label
                        // Uses the non-short-circuit or, so both changed checks run on every
                        // composition. Each check reads and updates its own slot, and skipping one
                        // would shift the slots after it. The click handler is rebuilt when either
                        // the helper instance or the action has changed.
                        val changed = c3.changedInstance(helper) or c3.changed(action)
                        var onClick = c3.rememberedValue()
                        if (changed || onClick === companion) {
                            onClick = NovaCommonPagesKtLambda13(helper, action, 1)
                            c3.updateRememberedValue(onClick)
                        }
                        // The button shows the action label, fills the width, and its modifier is
                        // wrapped with novaInitialFocus.
                        NovaPanelButton(
                            label,
                            onClick as Function0<*>,
                            pageScope.novaInitialFocus(SizeKt.fillMaxWidth(companion2, 1.0f)),
                            false,
                            false,
                            null,
                            false,
                            c3,
                            0,
                            120,
                        )
                        c3.end(false)
                    } else {
                        // No action: an invisible focus target that carries the text for accessibility
                        c3.startReplaceGroup(-1363109518)
                        // The empty modifier is wrapped with novaInitialFocus, then with semantics
                        // built from s3, then made clickable. The Box has no content of its own.
                        val focusModifier = pageScope.novaInitialFocus(companion2)
                        // The semantics block is rebuilt only when s3 changes, so the text it
                        // carries follows s3.
                        val changed = c3.changed(s3)
                        var semanticsBlock = c3.rememberedValue()
                        if (changed || semanticsBlock === companion) {
                            semanticsBlock = NovaHostConsoleKtLambda33(s3, 15)
                            c3.updateRememberedValue(semanticsBlock)
                        }
                        val semanticsModifier = SemanticsModifierKt.semantics(
                            focusModifier,
                            false,
                            semanticsBlock as Function1<*, *>,
                        )
                        var onClick = c3.rememberedValue()
                        // The click handler is created once. It is built from a constant and
                        // captures nothing from this branch.
                        if (onClick === companion) {
                            onClick = PcViewLambda7(6)
                            c3.updateRememberedValue(onClick)
                        }
                        BoxKt.Box(
                            `novaClickable_9ecaMys$default`(
                                semanticsModifier,
                                false,
                                null,
                                null,
                                false,
                                onClick as Function0<*>,
                                31,
                            ),
                            c3,
                            0,
                        )
                        c3.end(false)
                    }
                } else {
                    c3.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Default branch: shows a split confirm with the captured title, body, confirm
                // callback, tertiary label and tertiary tone. The remaining options are passed as
                // null or false.
                val key = this.value0 as Int?
                val title = this.value1 as String?
                val body = this.value2 as String?
                val onConfirm = this.value4 as GameLambda82?
                val tertiaryLabel = this.value3 as String?
                val tertiaryTone = this.value5 as Int?
                val composer = p1 as ComposerImpl
                val changedFlags = p2 as Int
                // Same skip rule as the other composable branches. Only the operands of the first
                // and are written in the other order.
                if (composer.shouldExecute(1 and changedFlags, (changedFlags and 3) != 2)) {
                    // A movable group keyed by the captured key keeps this confirm's composition
                    // state attached to that key if its position among siblings changes. The end
                    // after the call closes it.
                    composer.startMovableGroup(1956900809, key)
                    NovaSplitConfirm(
                        title,
                        body,
                        onConfirm,
                        null,
                        null,
                        tertiaryLabel,
                        tertiaryTone,
                        null,
                        false,
                        null,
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
                        130968,
                    )
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
