/*
 * Defines the pages the command center panel can open, each giving a key, a title and the wide
 * panel width. The interface is sealed, so its subtypes are limited to this package and module,
 * and a when over them can be exhaustive. Fixed pages are data objects. Pages that carry content
 * are data classes or classes, and their key stays the same whatever they hold.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPanelWidth

sealed interface CommandCenterPage : NovaPage {
    data object DoctorDetails : CommandCenterPage {
        override val key = "command-center-doctor-details"
        override val title = "Doctor details"
        override val width = NovaPanelWidth.Wide
    }

    data object TechnicalDetails : CommandCenterPage {
        override val key = "command-center-technical-details"
        override val title = "Technical details"
        override val width = NovaPanelWidth.Wide
    }

    /**
     * Equality depends only on the title, yet every Root shares the key "command-center" whatever
     * its title.
     */
    data class Root(override val title: String) : CommandCenterPage {
        override val key = "command-center"
        override val width = NovaPanelWidth.Wide
    }

    /**
     * This is a plain class, so two Keys pages with equal sections are still unequal, though both
     * use one key.
     */
    class Keys(
        override val title: String,
        val sections: List<CommandCenterSection>,
    ) : CommandCenterPage {
        override val key = "command-center-keys"
        override val width = NovaPanelWidth.Wide
    }

    /**
     * Two StreamDetails pages with the same focusBitrate flag are equal.
     */
    data class StreamDetails(val focusBitrate: Boolean) : CommandCenterPage {
        override val key = "command-center-stream-details"
        override val title = "Stream details"
        override val width = NovaPanelWidth.Wide
    }

    /**
     * This holds a callback and a Latch next to its options, and it is a plain class, so it is
     * compared by identity.
     */
    class MouseMode(
        override val title: String,
        val modes: ArrayList<NovaOption>,
        val current: Int,
        val onChoose: (Any?) -> Any?,
        val localCursor: Latch,
    ) : CommandCenterPage {
        override val key = "command-center-mouse-mode"
        override val width = NovaPanelWidth.Wide
    }

    class ServerCommands(
        override val title: String,
        val sections: List<CommandCenterSection>,
    ) : CommandCenterPage {
        override val key = "command-center-server-commands"
        override val width = NovaPanelWidth.Wide
    }

    class MoreControls(
        override val title: String,
        val sections: ArrayList<CommandCenterSection>,
    ) : CommandCenterPage {
        override val key = "command-center-more-controls"
        override val width = NovaPanelWidth.Wide
    }
}
