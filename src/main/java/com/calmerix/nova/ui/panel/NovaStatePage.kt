package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** A page telling where a job stands; [Problem] is a job that failed, with what can be done next (GameSyntheticLambda65). */
sealed interface NovaStatePage : NovaPage {
    /** [body] says what went wrong and [detail] holds the raw report; [primary] comes first, then [actions]; [back] is the way out. */
    data class Problem(
        override val key: String,
        override val title: String,
        val body: String,
        val primary: NovaAction,
        val back: NovaProblemBack,
        val actions: List<NovaAction>,
        val detail: String? = null,
    ) : NovaStatePage {
        override val width: NovaPanelWidth get() = NovaPanelWidth.Standard
    }
}

/** The body of a state page: its text, the report in monospace, the primary action focused first, then the others; back runs the page's back action. */
@Composable
fun NovaStatePageBody(scope: NovaPageScopeImpl, page: NovaStatePage) {
    val colors = LocalNovaComposeColors.current
    when (page) {
        is NovaStatePage.Problem -> Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), Arrangement.spacedBy(6.dp)) {
            NovaBackHandler { scope.act(page.back.action.run) }
            Text(page.body, color = colors.textSecondary, style = novaPanelType.caption)
            page.detail?.let { Text(it, color = colors.textSecondary, style = novaPanelType.caption.copy(fontFamily = FontFamily.Monospace)) }
            NovaPanelButton(page.primary.label, { scope.act(page.primary.run) }, with(scope) { Modifier.fillMaxWidth().novaInitialFocus() }, primary = true)
            page.actions.forEach { NovaPanelButton(it.label, { scope.act(it.run) }, Modifier.fillMaxWidth()) }
        }
    }
}
