/*
 * Restart body for one NovaRow call: it keeps every argument of the row plus two change-flag
 * words, and each time Compose invokes it with a Composer it calls NovaRow again with those same
 * values.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaRowsLambda0(
    @JvmField public val `$title`: String,
    @JvmField public val `$onClick`: Function0<Unit>,
    @JvmField public val `$modifier`: Modifier,
    @JvmField public val `$detail`: String,
    @JvmField public val `$badge`: Int?,
    @JvmField public val `$trailing`: NovaRowTrailing,
    @JvmField public val `$enabled`: Boolean,
    @JvmField public val `$caption`: String?,
    @JvmField public val `$$changed`: Int,
    @JvmField public val `$$changed1`: Int
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(p0: Composer, p1: Int) {
        NovaRow(
          `$title`,
          `$onClick`,
          `$modifier`,
          `$detail`,
          `$badge`,
          `$trailing`,
          `$enabled`,
          `$caption`,
          p0,
          AnchoredGroupPath.updateChangedFlags(
            `$$changed` or 1
          ), `$$changed1`)
    }
}
