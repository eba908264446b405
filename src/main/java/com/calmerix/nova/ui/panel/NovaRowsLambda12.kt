/*
 * Restart body for NovaCurrentMark; the Modifier kept in $detail is passed last, after both flag
 * words and the Composer.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaRowsLambda12(
    @JvmField public val `$detail`: Modifier,
    @JvmField public val `$$changed`: Int,
    @JvmField public val `$$changed1`: Int
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(p0: Composer, p1: Int) {
        NovaCurrentMark(
          AnchoredGroupPath.updateChangedFlags(
            `$$changed` or 1
          ),
          `$$changed1`,
          p0,
          `$detail`)
    }
}
