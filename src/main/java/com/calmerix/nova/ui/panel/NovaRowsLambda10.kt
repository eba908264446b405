/*
 * Restart body for NovaChevron_3IgeMak that re-calls it with the captured expanded state, reserve
 * width and modifier, setting bit 0 of the first flag word and passing the second unchanged.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaRowsLambda10(
    @JvmField public val `$expanded`: Boolean,
    @JvmField public val `$accessoryReserveWidth`: Long,
    @JvmField public val `$modifier`: Modifier,
    @JvmField public val `$$changed`: Int,
    @JvmField public val `$$changed1`: Int
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(p0: Composer, p1: Int) {
        NovaChevron_3IgeMak(
          `$expanded`,
          `$accessoryReserveWidth`,
          `$modifier`,
          p0,
          AnchoredGroupPath.updateChangedFlags(
            `$$changed` or 1
          ), `$$changed1`)
    }
}
