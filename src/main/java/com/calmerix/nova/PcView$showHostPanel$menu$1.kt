package com.calmerix.nova

/** A step the host panel's menu runs before an action (NovaHostSheetMenu$$ExternalSyntheticLambda0): leaving the host panel, or closing the panel. */
class `PcView$showHostPanel$menu$1`(private val step: () -> Any?) : () -> Unit {
    override fun invoke() {
        step()
    }
}

/** The host panel menu's steps: [method] (leaving the host panel) runs before each action, [url] (closing the panel) before that where the action does not show in the panel. */
class PcViewHostPanelMenu(@JvmField val method: Any?, @JvmField val url: Any?) {
    /** The menu's items in order, each with what it runs. */
    val items = ArrayList<Pair<com.calmerix.nova.ui.NovaHostSheetAction, () -> Any?>>()

    fun play(item: com.calmerix.nova.ui.NovaHostSheetAction, action: () -> Any?) {
        items += item to action
    }
}
