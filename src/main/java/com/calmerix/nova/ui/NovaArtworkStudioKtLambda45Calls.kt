package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.novaPanelType
import java.util.Locale

// Names and composables that NovaArtworkStudioKtLambda45's bodies call.

/** The play-setup/quick-menu selectors (NovaPlaySetupKt$$ExternalSyntheticLambda6) under the name its callers give it. */
typealias NovaPlaySetupKtLambda6 = NovaPlaySetupKtExternalSyntheticLambda6

/** A semantics block that names [text] (NovaHostConsoleKt$$ExternalSyntheticLambda33); no text names nothing. */
fun NovaHostConsoleKtLambda33(text: String?, classId: Int) = NovaHostConsoleKtExternalSyntheticLambda33(text.orEmpty(), classId)

/** A stream rate in kbps as the command center shows it, in Mbps. */
internal fun NovaHaptics.commandCenterRate(kbps: Int): String = String.format(Locale.ROOT, "%.1f Mbps", kbps / 1000f)

/** One line of the command center's detail pages: [label], and [value] at the end when there is one. */
fun NovaDetailLine(label: String, value: String, composer: Composer, changed: Int) = runComposable(composer) {
    val colors = LocalNovaComposeColors.current
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
        Text(label, color = colors.textSecondary, style = novaPanelType.caption)
        if (value.isNotEmpty()) Text(value, color = colors.textPrimary, style = novaPanelType.caption)
    }
}

/** Doctor AI's explanation of the stream's diagnosis when it has one; else where it stands (the host's block reason) and, while it may explain, a row that asks for it. */
fun NovaDoctorAiDetails(state: NovaDoctorAiState, onExplain: Function0<*>, composer: Composer, changed: Int) = runComposable(composer) {
    val text = state.text
    if (text != null) Column {
        (listOf(text.likelyCause) + text.evidence + text.tryFirst + text.advancedDetail).filter { it.isNotBlank() }
            .forEach { NovaDetailLine(it, "", composer, 0) }
    } else Column {
        NovaDetailLine(stringArrayResource(R.array.nova_doctor_ai_messages)[state.message.ordinal], "", composer, 0)
        if (state.enabled) NovaRow(stringResource(R.string.nova_doctor_ai_explain), { onExplain() })
    }
}
