package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

// The game detail screen's pieces that the first commit calls but does not hold, written from their callers
// (NovaGameDetailActivityLambda8, NovaGameDetailDestinationsKtLambda7).

/**
 * A full-screen detail destination's header: Back ([onBack]), then [title] and, when not blank, [subtitle];
 * [compact] (little height) keeps it small, [selfInset] keeps it clear of the system bars itself.
 */
@Suppress("UNUSED_PARAMETER")
internal fun NovaHaptics.NovaGameDetailDestinationHeader(title: String, subtitle: String, compact: Boolean, onBack: Function0<Any>, selfInset: Boolean,
    composer: Composer, changed: Int) = runComposable(composer) {
    val colors = LocalNovaComposeColors.current
    Row(novaGameDetailSelfInset(selfInset, composer).fillMaxWidth().padding(bottom = if (compact) 4.dp else 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton({ onBack() }) { Text(stringResource(R.string.nova_panel_back), color = colors.textPrimary) }
        Column {
            Text(title, color = colors.textPrimary, fontSize = if (compact) 18.sp else 22.sp)
            if (subtitle.isNotBlank()) Text(subtitle, color = colors.textSecondary, fontSize = 13.sp)
        }
    }
}

/** The optimized build's other name of [NovaSpaceContentLambda2] (NovaSpaceContentKt's lambdas), as the detail destinations create it. */
typealias NovaSpaceContentKtLambda2 = NovaSpaceContentLambda2
