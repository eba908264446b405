/*
 * Forwards one value to one of three NovaPolarisSyncEngine setters, chosen by variant, and always
 * returns Unit.
 */
package com.calmerix.nova.ui

/* Polaris settings callbacks; [variant] picks the setting that is changed. */
class NovaLibraryPanelsLambda42(val engine: NovaPolarisSyncEngine, val variant: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                val s = obj as String
                engine.updatePolarisSettings(s)
                return unit
            }
            1 -> {
                // A null Double passes straight through. Any variant other than 0 or 1 is treated
                // as the auto-sync toggle.
                engine.setVirtualDisplayScale(obj as Double?)
                return unit
            }
            else -> {
                engine.setAutoSync(obj as Boolean?)
                return unit
            }
        }
    }
}
