/*
 * Draws the in-stream HUD and keeps the figures behind it. NovaStreamHud adds a ComposeView over
 * the stream's root view and stores each incoming figure in its own fields. publishState then
 * rebuilds NovaHudUiState through NovaSkyQuiet.from into a Compose state that the view reads, so a
 * field change shows only after publishState runs. The mode and the position fractions persist in
 * the default shared preferences. The top-level Hud functions draw pieces of that state: HudBody
 * picks the body by mode, and the explicit-composer wrappers, also gathered as statics in
 * NovaStreamHudContentKt, let callers pass a composer themselves. Touch goes through
 * PcViewTouchListener kind 2, which uses the drag and long-press fields, and
 * clampAndSaveHudPosition stores where a dropped HUD ends up, which restoreHudPosition reads back.
 */
package com.calmerix.nova.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.preference.PreferenceManager
import com.calmerix.nova.Game
import com.calmerix.nova.GameLambda51
import com.calmerix.nova.PcViewTouchListener
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.ui.compose.NovaComposeTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

const val WINDOWS_CPU_HANDOFF = "Windows"
const val NA_SHORT = "N/A"
/**
 * Used for the MUTED tone and therefore for any HudText called without a tone.
 */
val TextGray = Color(0xFFB0B0B0)

/**
 * Two tone names share each of the first three colours. The when has no else, so a new NovaHudTone
 * must be added here before the code compiles.
 */
fun hudColor(tone: NovaHudTone): Color = when (tone) {
    NovaHudTone.OK, NovaHudTone.STABLE -> Color(0xFF4CD964)
    NovaHudTone.BAD, NovaHudTone.DANGER -> Color(0xFFFF5A4F)
    NovaHudTone.WARN, NovaHudTone.WARNING -> Color(0xFFFFB020)
    NovaHudTone.GOLD -> Color(0xFFE6C35C)
    NovaHudTone.INFO -> Color(0xFF6CB4FF)
    NovaHudTone.MUTED -> TextGray
}

/**
 * Every HUD text is monospace; size is in sp and defaults to 9.
 */
private fun hudStyle(tone: NovaHudTone, size: Int = 9) =
    TextStyle(fontSize = size.sp, color = hudColor(tone), fontFamily = FontFamily.Monospace)

@Composable
fun HudText(text: String, tone: NovaHudTone = NovaHudTone.MUTED, modifier: Modifier = Modifier, size: Int = 9) {
    Text(text, modifier, style = hudStyle(tone, size))
}

@Composable
fun HudStatusDot(tone: NovaHudTone, size: Dp = 6.dp) {
    // The tone's colour fills a circle; the size defaults to 6 dp.
    Box(Modifier.size(size).background(hudColor(tone), CircleShape))
}

@Composable
fun HudLayerColumn(label: String, tone: NovaHudTone, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The label is drawn in the layer's tone above the content; the content itself picks its own
    // tones.
    Column(modifier.padding(2.dp)) {
        HudText(label, tone)
        content()
    }
}

@Composable
fun HudDetailLine(label: String, value: String = "", valueTone: NovaHudTone = NovaHudTone.MUTED, trailing: (@Composable () -> Unit)? = null) {
    // Label and value are both 6 sp, and a trailing space is added after the label.
    Row(verticalAlignment = Alignment.CenterVertically) {
        HudText("$label ", size = 6)
        // A non-null trailing replaces the value text entirely, so value and valueTone are then
        // ignored.
        if (trailing != null) trailing() else HudText(value, valueTone, size = 6)
    }
}

@Composable
private fun HudFactBody(label: String, value: String, tone: NovaHudTone? = null) {
    // A null tone draws the value muted, while the label is always muted at 6 sp.
    Column(Modifier.padding(2.dp)) {
        HudText(label, size = 6)
        HudText(value, tone ?: NovaHudTone.MUTED)
    }
}

// The HUD frame; the mode picks which first-commit bodies it shows: a panel body (NovaStreamHudPanelLambda kind),
// or in DEBUG the full body (NovaStreamHudContentLambda34: status row, chips, diagnostics, metric cards) and the layers.
@Composable
private fun HudBody(state: NovaHudUiState, modifier: Modifier, alpha: Float = 1f) {
    // alpha is applied before the background, so the dark panel and its text fade together. The
    // padding after the background keeps the text inside the rounded box.
    Column(modifier.alpha(alpha).background(Color(0xCC000000), RoundedCornerShape(6.dp)).padding(6.dp)) {
        if (state.mode == NovaHudMode.DEBUG) {
            NovaStreamHudContentLambda34(state, 1f).invoke(this, currentComposer, 0)
            Row { NovaHudLayers(state, 80.dp) }
        } else {
            // SLIM maps to kind 3 and PERFORMANCE to kind 5; every other mode that reaches here,
            // such as MINIMAL, maps to kind 4.
            val kind = when (state.mode) { NovaHudMode.SLIM -> 3; NovaHudMode.PERFORMANCE -> 5; else -> 4 }
            NovaStreamHudPanelLambda(state, kind).invoke(this, currentComposer, 0)
        }
    }
}

// Explicit-composer entry points, as the HUD's restart lambdas call them.
fun NovaStreamHudSlim(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

/**
 * All four mode wrappers draw the same HudBody, so the layout follows state.mode rather than which
 * wrapper was called: a SLIM state passed here draws the slim panel. A null composer throws at the
 * !!.
 */
fun NovaStreamHudMinimal(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudPerformance(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudDebug(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

/**
 * This is the only wrapper that passes its alpha on to HudBody; the others always draw at full
 * opacity.
 */
fun NovaStreamHudContent(state: NovaHudUiState, modifier: Modifier, alpha: Float, backgroundDetails: List<Float>, composer: Composer, changed: Int, default: Int) =
    runComposable(composer) { HudBody(state, modifier, alpha) }

/**
 * Alpha applies only to this row. The label is 7 sp and muted, and the value is 9 sp in its tone.
 */
fun HudSlimStat(label: String, value: String, tone: NovaHudTone, alpha: Float, composer: Composer, changed: Int, default: Int) =
    runComposable(composer) { Row(Modifier.alpha(alpha)) { HudText("$label ", size = 7); HudText(value, tone) } }

fun HudFact(label: String, value: String, tone: NovaHudTone?, composer: Composer?, changed: Int, default: Int) =
    runComposable(composer!!) { HudFactBody(label, value, tone) }

/**
 * The Float size is taken as dp, so 6f gives the same dot as the default.
 */
fun HudStatusDot_ziNgDLE(tone: NovaHudTone, size: Float, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudStatusDot(tone, size.dp) }

/**
 * A null modifier becomes the plain Modifier; fontSizeSp reaches the text style as sp.
 */
fun HudValueText(value: String, tone: NovaHudTone, fontSizeSp: Int, modifier: Modifier?, composer: Composer?, changed: Int, default: Int) =
    runComposable(composer!!) { HudText(value, tone, modifier ?: Modifier, fontSizeSp) }

/**
 * maxLines is raised to at least 1, so 0 or a negative count shows one line. An overflow code of 2
 * gives an ellipsis and any other code clips. A null family falls back to monospace.
 */
fun HudText_lJ75rNs(
    text: String, color: Color, size: TextUnit, lineHeight: TextUnit, modifier: Modifier?, weight: FontWeight?, family: FontFamily?,
    maxLines: Int, overflow: Int, composer: Composer?, changed: Int, default: Int,
) = runComposable(composer!!) {
    Text(text, modifier ?: Modifier, style = TextStyle(color = color, fontSize = size, lineHeight = lineHeight, fontWeight = weight,
        fontFamily = family ?: FontFamily.Monospace), maxLines = maxLines.coerceAtLeast(1),
        overflow = if (overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip)
}

/**
 * Bit 8 of default marks alpha as left at its default, and it is then forced to 1 whatever value
 * was passed.
 */
fun HudSlimStat__jt2gSs(label: String, value: String, tone: NovaHudTone, alpha: Float, composer: Composer?, changed: Int, default: Int) =
    HudSlimStat(label, value, tone, if (default and 8 != 0) 1f else alpha, composer!!, changed, default)

fun HudQualityChip_rAjV9yQ(chip: NovaHudQualityChip, extraWidth: Float, composer: Composer?, changed: Int, default: Int) =
    runComposable(composer!!) {
        // The chip label is always INFO-toned at 7 sp on a translucent rounded patch.
        HudText(chip.label, NovaHudTone.INFO, Modifier.background(Color(0x33FFFFFF), RoundedCornerShape(3.dp)).padding(horizontal = 3.dp), 7)
    }

fun NovaHudSparkline(samples: List<Float>, tone: NovaHudTone, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        // Both paths are remembered, so each recomposition hands the same Path objects to the draw
        // lambda instead of new ones.
        val fill = remember { Path() }
        val line = remember { Path() }
        Canvas(modifier, onDraw = NovaStreamHudSparklineDraw(samples, fill, line, hudColor(tone), 1f))
    }

/**
 * FPS is the one 12 sp figure. The bitrate text has no tone, so it is drawn muted.
 */
fun HudPerformancePrimaryRow(state: NovaHudUiState, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            HudText("${state.fpsLabel} FPS", state.fpsTone, size = 12)
            HudText(" RTT ${state.latencyLabel}", state.latencyTone)
            HudText(" ${state.bitrateLabel}")
        }
    }

fun HudPerformanceDetailRow(state: NovaHudUiState, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        // A blank codec label shows as "--", so the detail row always keeps its three parts.
        HudText("${state.resolutionLabel}  ${state.codecLabel.ifBlank { "--" }}  DEC ${state.decodeTimeLabel}", size = 7)
    }

fun HudDiagnosticStrip(healthReason: String, healthTone: NovaHudTone, truth: String, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        // The truth line is added only when it has text; the health reason always shows.
        Column { HudText(healthReason, healthTone); if (truth.isNotBlank()) HudText(truth, size = 7) }
    }

/**
 * Puts both parts on one line: "Stable" with truth "HEVC" gives "Stable · HEVC", and a blank truth
 * leaves just "Stable".
 */
fun HudCompactDiagnosticStrip(healthReason: String, healthTone: NovaHudTone, truth: String, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudText(if (truth.isBlank()) healthReason else "$healthReason · $truth", healthTone, size = 7) }

/**
 * Integer division drops the remainder: 15500 kbps shows as "15M". A null line draws nothing.
 */
fun HudLiveTuningLine(line: NovaLiveTuningLine?, composer: Composer?, changed: Int) =
    runComposable(composer!!) { if (line != null) HudText("${line.kind} ${line.appliedKbps / 1000}M", NovaHudTone.INFO, size = 7) }

fun HudEventBreadcrumb(label: String, composer: Composer?, changed: Int) =
    runComposable(composer!!) { if (label.isNotBlank()) HudText(label, size = 7) }

fun HudCompactText(text: String, tone: NovaHudTone, modifier: Modifier, alpha: Float, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudText(text, tone, modifier.alpha(alpha), 7) }

/**
 * scale multiplies both the corner radius and the padding: a scale of 1.5 gives 9 dp for each.
 * content gets the current composer with changed set to 0.
 */
fun HudPanel(modifier: Modifier, alpha: Float, scale: Float, content: Function2<Composer, Int, Any?>, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        Box(modifier.alpha(alpha).background(Color(0xCC000000), RoundedCornerShape((6 * scale).dp)).padding((6 * scale).dp)) {
            content(currentComposer, 0)
        }
    }

/**
 * The composer is not read; this gives exactly the colour of the one-argument hudColor.
 */
fun hudColor(tone: NovaHudTone, composer: Composer?): Color = hudColor(tone)

// The HUD's statics as Kotlin and Java callers name them (NovaStreamHudContentKt.X).
object NovaStreamHudContentKt {
    @JvmStatic fun HudFact(label: String, value: String, tone: NovaHudTone?, composer: Composer?, changed: Int, default: Int) =
        com.calmerix.nova.ui.HudFact(label, value, tone, composer, changed, default)
    // This static takes a Float size and goes to the dp-converting wrapper, not to the
    // HudStatusDot composable that takes Dp.
    @JvmStatic fun HudStatusDot(tone: NovaHudTone, size: Float, composer: Composer?, changed: Int) =
        HudStatusDot_ziNgDLE(tone, size, composer, changed)
    @JvmStatic fun HudValueText(value: String, tone: NovaHudTone, fontSizeSp: Int, modifier: Modifier?, composer: Composer?, changed: Int, default: Int) =
        com.calmerix.nova.ui.HudValueText(value, tone, fontSizeSp, modifier, composer, changed, default)
    // Forwards to the full-style HudText_lJ75rNs, with its maxLines and overflow rules.
    @JvmStatic fun HudText(
        text: String, color: Color, size: TextUnit, lineHeight: TextUnit, modifier: Modifier?, weight: FontWeight?, family: FontFamily?,
        maxLines: Int, overflow: Int, composer: Composer?, changed: Int, default: Int,
    ) = HudText_lJ75rNs(text, color, size, lineHeight, modifier, weight, family, maxLines, overflow, composer, changed, default)
    @JvmStatic fun NovaHudSparkline(samples: List<Float>, tone: NovaHudTone, modifier: Modifier, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.NovaHudSparkline(samples, tone, modifier, composer, changed)
    @JvmStatic fun hudColor(tone: NovaHudTone, composer: Composer?): Color = com.calmerix.nova.ui.hudColor(tone)
    @JvmStatic fun HudPerformancePrimaryRow(state: NovaHudUiState, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudPerformancePrimaryRow(state, composer, changed)
    @JvmStatic fun HudPerformanceDetailRow(state: NovaHudUiState, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudPerformanceDetailRow(state, composer, changed)
    @JvmStatic fun HudDiagnosticStrip(healthReason: String, healthTone: NovaHudTone, truth: String, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudDiagnosticStrip(healthReason, healthTone, truth, composer, changed)
    @JvmStatic fun HudCompactDiagnosticStrip(healthReason: String, healthTone: NovaHudTone, truth: String, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudCompactDiagnosticStrip(healthReason, healthTone, truth, composer, changed)
    @JvmStatic fun HudLiveTuningLine(line: NovaLiveTuningLine?, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudLiveTuningLine(line, composer, changed)
    @JvmStatic fun HudEventBreadcrumb(label: String, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudEventBreadcrumb(label, composer, changed)
    @JvmStatic fun HudPanel(modifier: Modifier, alpha: Float, scale: Float, content: Function2<Composer, Int, Any?>, composer: Composer?, changed: Int) =
        com.calmerix.nova.ui.HudPanel(modifier, alpha, scale, content, composer, changed)
}

/**
 * The stream's HUD: a view over the stream that draws [NovaHudUiState] in the chosen mode, at the saved
 * corner and opacity, from the stream's figures (frames decoded each second, the requested stream, the
 * host's session status).
 */
class NovaStreamHud(@JvmField val activity: Game) {
    /**
     * Non-null means the HUD is showing; show() returns early while it is set.
     */
    @JvmField var hudView: ComposeView? = null
    /**
     * Kept after hide() and still used by clampAndSaveHudPosition to measure the room.
     */
    @JvmField var positionRoot: ViewGroup? = null
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    /**
     * applyMode stores the name in lower case, and this lookup ignores case. A missing or unknown
     * name falls back to MINIMAL.
     */
    var currentMode: NovaHudMode = NovaHudMode.entries.firstOrNull { it.name.equals(prefs.getString("nova_polaris_hud_mode", null), true) } ?: NovaHudMode.MINIMAL
        private set
    /**
     * Starts from the requested frame rate until a session status changes it.
     */
    @JvmField var targetFps = activity.prefConfig.fps.toDouble()
    /**
     * NaN marks that no frame rate has arrived yet; NovaSkyQuiet.from receives it as is.
     */
    @JvmField var lastFps = Double.NaN
    @JvmField var lastLatency = 0
    /**
     * Starts as the requested bitrate; uiState prefers the policy's effective bitrate whenever
     * that is above zero.
     */
    @JvmField var lastBitrateKbps = activity.prefConfig.bitrate
    @JvmField var lastCodec = ""
    @JvmField var lastSessionStatus: PolarisSessionStatus? = null

    // The HUD's session model: the media samples (GameLambda51 case 24) and the host's status (its else case) land here.
    @JvmField val sparklineData = NovaHudFpsRing()
    @JvmField val sessionStats = com.calmerix.nova.NovaDoctorTelemetry()
    /**
     * Media sample fields: the generation, the time of the last sample and the 1 % low rate, which
     * stays NaN until reported.
     */
    @JvmField var lastMediaGeneration = 0L
    @JvmField var lastMediaAtMs: Long? = null
    @JvmField var lastLowOnePercentFps = Double.NaN
    /**
     * Zero width or height means no size has been reported yet, and uiState uses the requested
     * size in its place.
     */
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var activeCodecLabel = ""
    @JvmField var lastDecodeTimeMs = 0.0
    @JvmField var lastHostLatencyMs: Double? = null
    @JvmField var lastIncomingFps = Double.NaN
    @JvmField var lastRenderedFps = Double.NaN
    /**
     * These three start at -1 before any report; uiState passes them on unchanged, so
     * NovaSkyQuiet.from sees -1 until real values arrive.
     */
    @JvmField var lastPacketLossPct = -1.0
    @JvmField var lastRttVarianceMs = -1
    @JvmField var lastFramesLost = -1L
    @JvmField var lastDecodedDynamicRange: NovaDecodedDynamicRange? = null
    @JvmField var lastHostAtMs: Long? = null
    /**
     * Built at construction from the requested fps and bitrate, with no session status yet.
     */
    @JvmField var streamPolicy: StreamPolicyUiState = NovaSkyQuiet.from(targetFps, lastBitrateKbps, null)
    @JvmField val eventTrail = NovaHudEventTrail()
    /**
     * liveTuningLines.line goes into every uiState. Clearing it through liveTuningLineExpiry also
     * republishes the state, so the line disappears at once.
     */
    @JvmField val liveTuningLines = NovaLiveTuningLines()
    /** A live tuning line shows for 4 s (GameLambda51's else case restarts this). */
    @JvmField val liveTuningLineExpiry = Runnable { liveTuningLines.line = null; publishState() }
    /**
     * Property initialisers run from top to bottom, so this must stay below every field uiState
     * reads; placed higher, uiState would find those fields not yet set.
     */
    private val state = mutableStateOf(uiState())

    /** Puts the HUD over [root]; the stream's media samples reach it each second (PerfSampleRunnable, GameLambda51 case 24). */
    fun show(root: ViewGroup) {
        // A second call does nothing until hide() clears hudView.
        if (hudView != null) return
        positionRoot = root
        val view = ComposeView(activity)
        view.setContent {
            NovaComposeTheme {
                // Read on every composition: the default 80 gives 0.8, and a stored 150 is clamped
                // to 100, which gives 1.0.
                val opacity = prefs.getInt("nova_polaris_hud_opacity", 80).coerceIn(0, 100) / 100f
                NovaStreamHudModeLambda(state.value, Modifier.alpha(opacity)).invoke(currentComposer, 0)
            }
        }
        // Kind 2 of PcViewTouchListener drives the drag, tap forwarding and long-press fields
        // below.
        view.setOnTouchListener(PcViewTouchListener(2, this))
        hudView = view
        // WRAP_CONTENT sizes the view to the HUD, so the room left in the root is the root's size
        // minus the HUD's.
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Posted rather than run now, so GameLambda51 kind 26 runs on a later pass of the main
        // loop, after the view has been added.
        view.post(GameLambda51(this, 26, view))
    }

    /** Takes the HUD off the stream. */
    fun hide() {
        // Does nothing when the HUD is not showing. positionRoot stays set.
        hudView?.let { positionRoot?.removeView(it) }
        hudView = null
    }

    /** Shows the HUD in [mode] from now on. */
    fun applyMode(mode: NovaHudMode) {
        currentMode = mode
        // The name is stored in lower case; the currentMode lookup matches it again by ignoring
        // case.
        prefs.edit().putString("nova_polaris_hud_mode", mode.name.lowercase()).apply()
        // The new mode reaches the view only through this republish.
        publishState()
    }

    /** Moves the HUD to [corner] and keeps it there. */
    fun setPosition(corner: NovaHudCorner) = GameLambda51(this, 25, corner).run()

    /** Places [view] at the saved fractions of the room [root] leaves it. */
    fun restoreHudPosition(view: View, root: ViewGroup) {
        // The fraction scales the room the root leaves: a root 1920 wide and a HUD 300 wide leave
        // 1620, so 0.5 places x at 810. A HUD wider than its root gets room 0 and sits at 0.
        view.x = prefs.getFloat("nova_polaris_hud_position_x_fraction", 0f) * (root.width - view.width).coerceAtLeast(0)
        view.y = prefs.getFloat("nova_polaris_hud_position_y_fraction", 0f) * (root.height - view.height).coerceAtLeast(0)
    }

    /** The host's session status: its codec, target frame rate, live tuning (GameLambda51's else case). */
    fun applySessionStatus(status: PolarisSessionStatus?) = GameLambda51(this, 28, status).run()

    /**
     * The only place the Compose state changes; each call rebuilds the whole NovaHudUiState from
     * the current fields.
     */
    fun publishState() {
        state.value = uiState()
    }

    /** A long press on the HUD (GameLambda51 case 27) opens the command center. */
    fun onCommandCenterRequested() = activity.showGameMenuFromDisplay(-1, null)

    /** The figures the HUD shows now, one per line, as the command center copies them. */
    fun diagnosticsText(): String = with(uiState()) {
        // Blank entries are dropped, which can only happen to the health and truth labels, since
        // every other line has a fixed prefix.
        listOf("FPS $fpsLabel / $targetFpsLabel", "Latency $latencyLabel", "Bitrate $bitrateLabel", "Resolution $resolutionLabel",
            "Codec $codecLabel", healthReasonLabel, streamTruthLabel).filter { it.isNotBlank() }.joinToString("\n")
    }

    // The HUD's figures through the first commit's builder (NovaSkyQuiet.from); the requested size and bitrate until the stream reports its own.
    private fun uiState(): NovaHudUiState = NovaSkyQuiet.from(
        currentMode, lastFps, targetFps, lastLatency, lastCodec, streamPolicy.effectiveBitrateKbps.takeIf { it > 0 } ?: lastBitrateKbps,
        if (width > 0) width else activity.prefConfig.width, if (height > 0) height else activity.prefConfig.height, lastSessionStatus,
        sparklineData.samples(), lowFps = lastLowOnePercentFps, decodeMs = lastDecodeTimeMs, hostEncodeMs = lastHostLatencyMs,
        receiveFps = lastIncomingFps, renderFps = lastRenderedFps, frameDropPercent = lastPacketLossPct, queueDelayMs = lastRttVarianceMs,
        droppedFrames = lastFramesLost, liveTuningLine = liveTuningLines.line, decodedRange = lastDecodedDynamicRange,
    )

    /** The long press waiting to open the command center (GameLambda51 case 27), and whether it fired. */
    @JvmField var pendingLongPress: Runnable? = null
    /**
     * Set while a long press is handled; cancelLongPress does not clear it.
     */
    @JvmField var longPressTriggered = false

    /** The margin the HUD keeps from the screen edges, in pixels. */
    fun hudMarginPx(current: Boolean): Int = (12 * activity.resources.displayMetrics.density).toInt()

    /**
     * The HUD's drag (PcViewTouchListener kind 2): where the finger and the view started, whether it moved
     * far enough to drag, and while a tap is handed on to the stream under the HUD.
     */
    @JvmField var forwardingTap = false
    @JvmField var dragStartX = 0f
    @JvmField var dragStartY = 0f
    @JvmField var viewStartX = 0f
    @JvmField var viewStartY = 0f
    @JvmField var isDragging = false
    /**
     * Bound to the main looper, so pending long-press runnables run on the UI thread that owns the
     * view.
     */
    @JvmField val longPressHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Does nothing when no long press is pending.
     */
    fun cancelLongPress() {
        pendingLongPress?.let { longPressHandler.removeCallbacks(it) }
        pendingLongPress = null
    }

    /** Keeps the dropped HUD [hudMarginPx] inside its root and saves where it is, as restoreHudPosition reads it. */
    fun clampAndSaveHudPosition(view: View) {
        // Returns without clamping or saving when the HUD was never shown.
        val root = positionRoot ?: return
        // The argument is not read; the margin is 12 dp in pixels, which is 36 at density 3.
        val margin = hudMarginPx(true).toFloat()
        val roomX = (root.width - view.width).coerceAtLeast(0).toFloat()
        val roomY = (root.height - view.height).coerceAtLeast(0).toFloat()
        // The bounds meet at half the room when the room is less than twice the margin, so
        // coerceIn never gets a lower bound above its upper one. With margin 36: room 1620 allows
        // 36 to 1584, while room 50 gives 25 to 25 and centres the HUD.
        view.x = view.x.coerceIn(margin.coerceAtMost(roomX / 2), (roomX - margin).coerceAtLeast(roomX / 2))
        view.y = view.y.coerceIn(margin.coerceAtMost(roomY / 2), (roomY - margin).coerceAtLeast(roomY / 2))
        // Saves position over room, the inverse of restoreHudPosition; zero room saves 0 rather
        // than dividing by zero.
        prefs.edit().putFloat("nova_polaris_hud_position_x_fraction", if (roomX > 0) view.x / roomX else 0f)
            .putFloat("nova_polaris_hud_position_y_fraction", if (roomY > 0) view.y / roomY else 0f).apply()
    }
}

/** The last 60 rendered frame rates: [children] the ring, [symbol] the next slot, [terminalBitCount] how many are filled. */
class NovaHudFpsRing {
    /**
     * Sixty slots; the count of filled slots never goes past 60.
     */
    @JvmField val children = FloatArray(60)
    @JvmField var symbol = 0
    @JvmField var terminalBitCount = 0

    /** The filled entries, oldest first. */
    fun samples(): List<Float> {
        // Once all 60 are filled, symbol is the oldest slot, so symbol 5 reads slots 5 to 59 and
        // then 0 to 4. Before that, reading starts at slot 0, which is right only if filling
        // begins at slot 0.
        val base = if (terminalBitCount == 60) symbol else 0
        return List(terminalBitCount) { children[(base + it) % 60] }
    }
}

/** The HUD's recent stream events; entries derived from the host's policy are dropped on each new status. */
class NovaHudEventTrail {
    /**
     * The trail entries in the order held.
     */
    @JvmField val delegate = ArrayList<Entry>()

    /**
     * policy marks an entry derived from the host's policy; such entries are dropped on each new
     * status.
     */
    class Entry(val label: String, val policy: Boolean)
}

/** HudText in the call form its restart lambda (NovaStreamHudTextLambda) replays: colours, weight, family and sizes in sp. */
fun HudText(
    text: String, color: Color, secondaryColor: Color, tertiaryColor: Color, modifier: Modifier, weight: FontWeight, mono: FontFamily,
    size: Int, lineHeight: Int, composer: Composer, changed: Int, default: Int,
) = runComposable(composer) {
    // Sizes arrive as plain ints and become sp, and only color is applied to the text.
    Text(text, modifier, style = TextStyle(color = color, fontSize = size.sp, lineHeight = lineHeight.sp, fontWeight = weight, fontFamily = mono))
}

/** [HudLayerColumn] as the first commit's merged lambdas call it, with the composer by hand. */
@Suppress("UNCHECKED_CAST")
fun HudLayerColumn(label: String, tone: NovaHudTone, modifier: Modifier, content: Function3<*, *, *, *>, composer: Composer, changed: Int) =
    runComposable(composer) { HudLayerColumn(label, tone, modifier) { (content as Function3<ColumnScope, Composer, Int, Any?>)(this, currentComposer, 0) } }
