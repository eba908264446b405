/*
 * Holds the app's theme preference and fixed dark-surface colours, and draws the last stream's
 * recap and a few small pages. getTheme and setTheme read and write the nova_theme key in the
 * default shared preferences. applyTheme turns that key into an AppCompat night mode, and
 * pickableThemes checks a flag kept in a separate nova_easter_eggs preferences file. The
 * composables take their composer by hand: each opens a restart group, draws inside runComposable,
 * then registers a restart lambda that carries the same arguments so Compose can redraw that
 * function alone. novaStreamRecapWords builds the NovaTopBarRecap strings that NovaStreamRecapCard
 * shows.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.pre.R
import androidx.compose.ui.graphics.Color as ComposeColor

/** The app theme choice, stored under nova_theme ("system" unless chosen). */
object NovaSpacesCopy {
    /**
     * The elvis only covers a null result; a stored value other than "light" or "system" comes
     * back unchanged, and applyTheme then treats it as night mode.
     */
    @JvmStatic
    fun getTheme(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("nova_theme", "system") ?: "system"

    /**
     * Only writes the choice; the running night mode changes when applyTheme next runs.
     */
    @JvmStatic
    fun setTheme(context: Context, theme: String) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a getTheme right after this already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("nova_theme", theme).apply()
    }

    /** Puts [activity] in the chosen theme's day/night mode; call before its views are made. */
    @JvmStatic
    fun applyTheme(activity: android.app.Activity) = androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(when (getTheme(activity)) {
        "light" -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
        "system" -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        else -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
    })

    /** The themes offered for picking: the supernova theme only once its easter egg is unlocked. */
    @JvmStatic
    fun pickableThemes(context: Context, values: List<String>): List<String> =
        values.filter { it != "supernova" || context.getSharedPreferences("nova_easter_eggs", 0).getBoolean("supernova_theme", false) }

    /** Text on the app's dark surfaces. */
    @JvmStatic
    fun getTextPrimaryColor(context: Context): Int = Color.rgb(0xF2, 0xF4, 0xF8)

    /** Background of dialogs and snackbars. */
    @JvmStatic
    fun getDialogBackgroundColor(context: Context): Int = Color.rgb(0x1B, 0x20, 0x2C)

    /**
     * The context is not read, so each call gives the same value, which matches the colour the
     * recap card gives its view button.
     */
    @JvmStatic
    fun getAccentColor(context: Context): Int = Color.rgb(0x7C, 0xB8, 0xFF)

    /** Secondary text on the app's dark surfaces. */
    @JvmStatic
    fun getTextSecondaryColor(context: Context): Int = Color.rgb(0xB4, 0xBC, 0xCC)

    /** The recap chip's words for [recap]: its label, a one-line summary and the view and dismiss labels. */
    @JvmStatic
    fun novaStreamRecapWords(recap: NovaStreamRecap.Recap, composer: Composer, changed: Int): NovaTopBarRecap = runComposable(composer) {
        // The when covers every End value without an else, so adding a new end reason will not
        // compile until it gets a string here.
        val ended = stringResource(when (recap.end) {
            // Two end reasons share one string, and so do the pair on the next line.
            NovaStreamRecap.End.CONNECTION_ENDED, NovaStreamRecap.End.HOST_END_REPORTED -> R.string.nova_recap_end_connection
            NovaStreamRecap.End.END_REQUESTED, NovaStreamRecap.End.LEFT_STREAM -> R.string.nova_recap_end_left
            NovaStreamRecap.End.ERROR -> R.string.nova_recap_end_error
            NovaStreamRecap.End.SURFACE_LOST -> R.string.nova_recap_end_surface
            NovaStreamRecap.End.RECONNECT_REQUESTED -> R.string.nova_recap_end_reconnect
            NovaStreamRecap.End.UNKNOWN -> R.string.nova_recap_end_unknown
        })
        // A null connectedForMs means the stream never connected, and the duration is then
        // replaced by a fixed phrase.
        val ms = recap.connectedForMs
        // Minutes are not capped at 60: 125000 ms gives 2 and 5 (125 % 60), while 3900000 ms gives
        // 65 and 0.
        val duration = if (ms == null) stringResource(R.string.nova_recap_not_connected)
            else stringResource(R.string.nova_recap_duration, ms / 60000, ms / 1000 % 60)
        // All four strings are resolved here, so the card itself does no resource lookups for its
        // label, summary or buttons.
        NovaTopBarRecap(stringResource(R.string.nova_recap_label), stringResource(R.string.nova_recap_summary, ended, duration),
            stringResource(R.string.nova_recap_view), stringResource(R.string.nova_recap_dismiss))
    }

    /** The recap's measured figures, one line each; says so when no sample was taken. */
    @JvmStatic
    fun NovaStreamRecapAtAGlance(recap: NovaStreamRecap.Recap, composer: Composer, changed: Int) {
        // startRestartGroup must pair with the endRestartGroup below; everything drawn between
        // them forms one group that Compose can restart alone.
        val c = composer.startRestartGroup(0x4e52a61)
        runComposable(c) {
            Column(Modifier.testTag("nova-stream-recap-glance")) {
                // Every figure goes through this one lambda, so all lines share the same text
                // colour.
                val line = @androidx.compose.runtime.Composable { text: String -> Text(text, color = ComposeColor(0xFFF2F4F8)) }
                // The no-samples line does not hide the others; each nullable figure below still
                // adds its own line whenever it is present.
                if (recap.acceptedSamples == 0) line(stringResource(R.string.nova_recap_no_samples))
                // Mean, min and max of the rendered frame rate fill the three placeholders, in
                // that order.
                recap.renderedFps?.let { line(stringResource(R.string.nova_recap_fps, it.mean, it.min, it.max)) }
                recap.decodeTimeMs?.let { line(stringResource(R.string.nova_recap_decode, it.mean)) }
                recap.controlRttMs?.let { line(stringResource(R.string.nova_recap_rtt, it.mean)) }
                // Shows frames lost against frames expected, not a percentage.
                recap.connectionLoss?.let { line(stringResource(R.string.nova_recap_loss, it.framesLost, it.framesExpected)) }
            }
        }
        // endRestartGroup returns null when nothing inside read state that could change; in that
        // case no restart lambda is registered.
        @Suppress("UNCHECKED_CAST")
        c.endRestartGroup()?.updateScope(`NovaStreamRecapPages$$ExternalSyntheticLambda0`(recap, changed) as (Composer, Int) -> Unit)
    }

    /** The last stream's recap card: label, summary, and the view ([onPrimary]) and dismiss ([onSecondary]) buttons. */
    @JvmStatic
    fun NovaStreamRecapCard(recap: NovaStreamRecap.Recap, onPrimary: Function0<*>, onSecondary: Function0<*>, modifier: Modifier?,
        position: Int, words: NovaTopBarRecap, composer: Composer, changed: Int, default: Int) {
        // The recap itself is not read for the text; only words supplies the label, summary and
        // button labels.
        val c = composer.startRestartGroup(0x4e52a62)
        runComposable(c) {
            val style = MaterialTheme.typography.bodyMedium
            // Bit 8 of default marks the modifier as left at its default, and a null modifier is
            // treated the same way. The 6 dp padding comes before the background, so it stays
            // uncoloured, while the 10 dp padding after it sits inside the coloured area.
            Column((if (default and 8 != 0 || modifier == null) Modifier else modifier).fillMaxWidth().padding(vertical = 6.dp)
                .background(ComposeColor(0xFF1B202C)).padding(10.dp).testTag("nova-stream-recap-card")) {
                // The title and summary use separate styles. Only bodyMedium is passed on to the
                // button labels.
                Text(words.label, color = ComposeColor(0xFFF2F4F8), style = MaterialTheme.typography.titleSmall)
                Text(words.summary, color = ComposeColor(0xFFB4BCCC), style = style)
                Row {
                    // Each button wraps its callback in a new lambda, because the callbacks arrive
                    // as Function0<*>.
                    TextButton({ onPrimary() }) {
                        // Both buttons' contents come from the same class with the same words and
                        // style. They differ only in the index (0 here, 1 below) and in the colour
                        // passed.
                        `NovaStreamRecapCardKt$NovaStreamRecapCard$1$2`(words, style, 0)(this, ComposeColor(0xFF7CB8FF), false, currentComposer, 0)
                    }
                    TextButton({ onSecondary() }) {
                        `NovaStreamRecapCardKt$NovaStreamRecapCard$1$2`(words, style, 1)(this, ComposeColor(0xFFB4BCCC), false, currentComposer, 0)
                    }
                }
            }
        }
        // The restart lambda carries every parameter, including position and default, so a redraw
        // rebuilds the card exactly as first called.
        @Suppress("UNCHECKED_CAST")
        c.endRestartGroup()?.updateScope(
            `NovaStreamRecapCardKt$$ExternalSyntheticLambda3`(recap, onPrimary, onSecondary, modifier, position, words, changed, default)
                as (Composer, Int) -> Unit)
    }

    /** A working-baseline reading with its unit, or null when it was not measured. */
    @JvmStatic
    fun value(item: com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem, value: Double?): String? = value?.let {
        // Locale.ROOT keeps the decimal point a dot whatever the device language is. For example,
        // 59.94 as RENDERED_FPS gives "59.9 fps".
        String.format(java.util.Locale.ROOT, when (item) {
            com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem.RENDERED_FPS, com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem.RECEIVED_FPS -> "%.1f fps"
            // %% prints a literal percent sign, so 2.5 becomes "2.5 %". Every item not named above
            // is shown in milliseconds.
            com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem.FRAME_LOSS_PCT -> "%.1f %%"
            else -> "%.1f ms"
        }, it)
    }

    /** How long the start took ([elapsedMs]), as a line that runs [onClick] when pressed; NovaRowsLambda13 (1) restarts it. */
    @JvmStatic
    fun NovaStartupElapsed(elapsedMs: Long, onClick: () -> Unit, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4e52a63)
        runComposable(c) {
            // clickable comes before padding, so the 8 dp padding is part of the touch target.
            Text(stringResource(R.string.nova_startup_elapsed, elapsedMs), Modifier.clickable(onClick = onClick).padding(8.dp), color = ComposeColor(0xFFB4BCCC))
        }
        // The restart lambda takes elapsedMs and onClick, so a redraw shows the same value until
        // the caller passes a new one.
        c.endRestartGroup()?.updateScope(com.calmerix.nova.ui.panel.NovaRowsLambda13(elapsedMs, onClick, changed))
    }

    /** The Steam Controller setup page: where the setup stands and its action; NovaHostConsoleKtExternalSyntheticLambda4 (19) restarts it. */
    @JvmStatic
    fun NovaSteamControllerSetupPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, ui: NovaSteamControllerSetupUi, onAction: Function1<*, *>,
        composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4e53435)
        runComposable(c) {
            // The test tag lets UI tests find the setup page.
            Column(Modifier.fillMaxWidth().padding(16.dp).testTag("nova-steam-controller-setup")) {
                // message and actionLabel are string resource ids that steamControllerSetupUi
                // picked for the USB status.
                Text(stringResource(ui.message), color = ComposeColor(0xFFE8ECF2))
                // The click is a NovaQuickMenuSyntheticLambda11 built with kind 16 from onAction
                // and the action chosen for the status. The novaInitialFocus modifier gives this
                // row the page's first focus.
                com.calmerix.nova.ui.panel.NovaRow(stringResource(ui.actionLabel), NovaQuickMenuSyntheticLambda11(onAction, 16, ui.action) as () -> Unit,
                    scope.novaInitialFocus(Modifier))
            }
        }
        // Kind 19 picks this page out of the restart lambdas that
        // NovaHostConsoleKtExternalSyntheticLambda4 handles.
        c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(scope, ui, onAction, changed, 19) as (Composer, Int) -> Unit)
    }

    /** The optimized build's call form of the session progress column; NovaHostConsoleKtExternalSyntheticLambda4 (20) restarts it. */
    @JvmStatic
    fun NovaSessionProgressColumn(state: NovaSessionProgressUiState, playedTimeEpochMs: Long?, onSpacesAction: Function0<*>, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4e53503)
        // Calls the package-level composable of the same name, wrapping the Function0<*> into a
        // plain lambda.
        runComposable(c) { com.calmerix.nova.ui.NovaSessionProgressColumn(state, playedTimeEpochMs) { onSpacesAction() } }
        // Kind 20 of the same restart class as the setup page, with this function's own arguments.
        c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(state, playedTimeEpochMs, onSpacesAction, changed, 20) as (Composer, Int) -> Unit)
    }
}
