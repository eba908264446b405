/*
 * Runs a quick-menu action through callbacks.perform when clicked, and kind decides whether
 * action.enabled gates the call. Kinds 0, 2, 3 and 5 check the flag, while 1, 4 and any other
 * value perform the action unconditionally.
 */
package com.calmerix.nova.ui

/** Click handler that performs [action]; [kind] selects whether the enabled flag is checked. */
internal class NovaQuickMenuActionClick(
    val action: NovaQuickMenuAction,
    val callbacks: NovaQuickMenuCallbacks,
    val kind: Int
) : Function0<Unit> {

    /**
     * Takes callbacks before action and forwards them in the primary constructor's order, so both
     * argument orders build the same handler.
     */
    constructor(callbacks: NovaQuickMenuCallbacks, action: NovaQuickMenuAction, kind: Int) : this(action, callbacks, kind)

    override fun invoke() {
        val action = this.action
        val callbacks = this.callbacks
        when (kind) {
            0 -> {
                if (action.enabled) {
                    callbacks.perform(action)
                }
            }
            1 -> {
                callbacks.perform(action)
            }
            2 -> {
                if (action.enabled) {
                    callbacks.perform(action)
                }
            }
            3 -> {
                if (action.enabled) {
                    callbacks.perform(action)
                }
            }
            4 -> {
                callbacks.perform(action)
            }
            5 -> {
                if (action.enabled) {
                    callbacks.perform(action)
                }
            }
            else -> {
                // This branch covers 6 and every unlisted kind, so a disabled action is still
                // performed here.
                callbacks.perform(action)
            }
        }
    }
}
