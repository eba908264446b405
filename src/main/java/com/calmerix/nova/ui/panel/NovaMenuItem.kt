package com.calmerix.nova.ui.panel

/**
 * Sealed, so every `when` over menu items can be exhaustive. Adding a variant forces each
 * exhaustive `when` to handle it, and every variant must supply a `key`.
 */
sealed interface NovaMenuItem {
    /**
     * Stable identity of the item within its page.
     */
    val key: String

    /**
     * Immediate command. The closesPanel default is true.
     */
    data class Action(
        override val key: String,
        val label: String,
        val caption: String? = null,
        val icon: Int? = null,
        val emphasis: Boolean = false,
        val closesPanel: Boolean = true,
        /** Why the action is unavailable, or null when it is available. */
        val disabledReason: String? = null,
        val onClick: () -> Unit,
    ) : NovaMenuItem

    /**
     * Opens the page built by [page]. `value` is display metadata.
     */
    data class Opens(
        override val key: String,
        val label: String,
        val caption: String? = null,
        val value: String? = null,
        val icon: Int? = null,
        val page: () -> NovaPage,
    ) : NovaMenuItem

    /**
     * Confirmation gate for one-way actions.
     */
    data class Destructive(
        override val key: String,
        val label: String,
        val confirmLabel: String,
        val consequence: String?,
        val stayLabel: String? = null,
        val icon: Int? = null,
        val onConfirm: () -> Unit,
    ) : NovaMenuItem

    /**
     * Item choosing among [options]; [current] is the current state, or null when unset. [onChange]
     * gets the chosen option's value.
     */
    data class Value(
        override val key: String,
        val label: String,
        val options: List<NovaOption>,
        val current: Boolean?,
        val onChange: (Any?) -> Unit,
        val style: NovaValueStyle = NovaValueStyle.Auto,
    ) : NovaMenuItem
}
