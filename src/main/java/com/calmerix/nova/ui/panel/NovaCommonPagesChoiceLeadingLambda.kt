package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/**
 * The leading slot of a choice row: draws the page's leading content for [option]. (The optimized
 * build merged two library bodies into this class as kinds 1 and 2, a context menu and a selection
 * magnifier; no code of the app builds them, so only kind 0 is kept.)
 */
class NovaCommonPagesChoiceLeadingLambda(
    val draw: Function<*>,
    val option: Any?,
    val classId: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        o as RowScope
        val composer = o1 as Composer
        val flags = (o2 as Number).toInt()
        // The standard Compose changed-flag test: bit 0 forces execution, and skipping is
        // allowed only when the masked bits 0x11 equal 16.
        if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            @Suppress("UNCHECKED_CAST")
            (draw as (Any?, Any?, Any?) -> Any?).invoke(option as NovaOption, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
