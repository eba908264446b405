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

        /** Plays in one of [places] (by id), as the detail's Play-in page picks it; null on the other pages. */
        var onPickPlace: ((String) -> Unit)? = null
        /** Starts the game in the place picked, or where it plays now; null on the other pages. */
        var onLaunch: (() -> Unit)? = null
        var onLaunchHere: (() -> Unit)? = null

        /** The detail's Play-in page (NovaGameDetailActivityRowAction): the mode, the place to play in and the launches. */
        constructor(title: String, picker: () -> String?, onPick: (String?) -> Unit, onPickPlace: (String) -> Unit, places: () -> List<String>,
            onLaunch: () -> Unit, onLaunchHere: () -> Unit) : this(title, picker, onPick, places = places) {
            this.onPickPlace = onPickPlace
            this.onLaunch = onLaunch
            this.onLaunchHere = onLaunchHere
        }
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

        /** The page's options, asked for each time the page is drawn; null: the row's own. */
        var onRequestPage: (() -> List<NovaPlaySetupOption>)? = null

        /** The row action's form (called with named arguments): options from [onRequestPage], [selectedValue] first marked, [footnote] under them. */
        constructor(row: NovaPlaySetupRow, title: String, onRequestPage: () -> List<NovaPlaySetupOption>, selectedValue: String? = null,
            footnote: String = "") : this(title, row, null, footnote, selectedValue) {
            this.onRequestPage = onRequestPage
        }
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
