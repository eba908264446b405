package com.calmerix.nova.ui

import androidx.compose.runtime.Composable

import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPanelWidth

class PlaySetupPage {

    data class Root(override val title: String) : NovaPage {
        override val key = "play-setup"
        override val width = NovaPanelWidth.Wide
    }

    /**
     * This is a plain class, not a data class, so equality is by identity, and the list providers
     * are called each time they are read, not captured.
     */
    class PlayIn(
        override val title: String,
        val picker: () -> String?,
        val onPick: (String?) -> Unit,
        val onPickHostDefault: (() -> Unit)? = null,
        val onConfigureHost: () -> Unit = { },
        val places: () -> List<String> = { emptyList() },
        val modes: () -> List<String> = { emptyList() },
    ) : NovaPage {
        override val key = "play-in"
        override val width = NovaPanelWidth.Wide
    }

    class Options(
        override val title: String,
        val row: NovaPlaySetupRow,
        val bands: (@Composable () -> Unit)?,
        val footer: String = "",
        val initialLabel: String? = null,
    ) : NovaPage {
        /**
         * The row name is part of the key, so each row's options page is distinct, and two pages
         * for one row share a key.
         */
        override val key = "play-setup-options:${row.name}"
        override val width = NovaPanelWidth.Wide
    }

    data class SteamDecision(override val title: String) : NovaPage {
        override val key = "steam-decision"
        override val width = NovaPanelWidth.Wide
    }

    data class Plan(override val title: String, val plan: NovaPlaySetupPlan) : NovaPage {
        override val key = "play-setup-plan"
        override val width = NovaPanelWidth.Wide
    }
}
