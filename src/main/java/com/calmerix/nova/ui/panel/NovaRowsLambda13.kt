/*
 * Restart body with two modes that share the packed Long and flag word: kind 0 re-calls the
 * trailing mark for a NovaRowTrailing, and kind 1 re-calls NovaSpacesCopy.NovaStartupElapsed with
 * a click action. Each public constructor fixes the kind and where $target comes from, so the cast
 * in invoke matches what was stored.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.calmerix.nova.ui.NovaSpacesCopy

class NovaRowsLambda13 private constructor(
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int,
    @JvmField public val `$target`: Any?,
    @JvmField public val `$packedValue`: Long,
    @JvmField public val `$$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Builds kind 1, so $target holds the action; the Long comes first here, while the trailing
     * constructor takes it second.
     */
    constructor(packedValue: Long, action: Function0<Unit>, changed: Int) : this(1, action, packedValue, changed)

    constructor(trailing: NovaRowTrailing, packedValue: Long, changed: Int) : this(0, trailing, packedValue, changed)

    public override operator fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            0 -> {
                val trailing = `$target` as NovaRowTrailing
                NovaRowTrailingMark_RPmYEkk(
                  trailing,
                  `$packedValue`,
                  p0,
                  AnchoredGroupPath.updateChangedFlags(
                    `$$changed` or 1
                  ))
            }
            else -> {
                // The cast cannot check the generic type; a Function0 of another result type would
                // fail only when the action is called.
                @Suppress("UNCHECKED_CAST")
                val action = `$target` as Function0<Unit>
                NovaSpacesCopy.NovaStartupElapsed(
                  `$packedValue`,
                  action,
                  p0,
                  AnchoredGroupPath.updateChangedFlags(
                    `$$changed` or 1
                  ))
            }
        }
    }
}
