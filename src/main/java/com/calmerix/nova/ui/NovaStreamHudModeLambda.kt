/*
 * Adapts the HUD composables to a two-argument function of a Composer and an Int flag set, with
 * the constructor's kind choosing the behavior. Kind 0 draws whichever HUD matches state.mode.
 * Kinds 1 to 3 and any other value each re-run one fixed HUD composable with the captured state
 * and modifier. invoke casts its arguments and forwards them, so callers must pass a Composer and
 * a boxed Int.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class NovaStreamHudModeLambda constructor(
    private val state: NovaHudUiState,
    private val modifier: Modifier,
    private val kind: Int = 0,
) : Function2<Any, Any, Any> {
    constructor(
        state: NovaHudUiState,
        modifier: Modifier,
        @Suppress("UNUSED_PARAMETER") changed: Int,
        kind: Int,
    ) : this(state, modifier, kind)

    /**
     * A wrong argument type makes the cast throw: p1 must be a Composer or null, and p2 a boxed
     * Int. invoke returns whatever the chosen method returns, which is Unit for every method here.
     */
    override operator fun invoke(
        p1: Any,
        p2: Any,
    ): Any {
        // Kind 0 renders the HUD for the current mode; the others restart a single mode composable.
        var unused =
            when (kind) {
                0 ->
                    modeContent(
                        p1 as Composer?,
                        (p2 as Int).toInt(),
                    )

                1 ->
                    restartMinimal(
                        p1 as Composer?,
                        (p2 as Int).toInt(),
                    )

                2 ->
                    restartSlim(
                        p1 as Composer?,
                        (p2 as Int).toInt(),
                    )

                3 ->
                    restartPerformance(
                        p1 as Composer?,
                        (p2 as Int).toInt(),
                    )

                else ->
                    restartDebug(
                        p1 as Composer?,
                        (p2 as Int).toInt(),
                    )
            }
        return unused
    }

    fun modeContent(
        composer: Composer?,
        changed: Int,
    ) {
        // The body runs only when shouldExecute accepts the flags. With changed = 2 the first
        // argument is 0 and the second is (2 and 3) != 2 = false; when shouldExecute rejects the
        // flags, skipToGroupEnd keeps the earlier content. The !! makes a null composer throw
        // here.
        if (composer!!.shouldExecute(changed.toInt() and 1, (changed.toInt() and 3) != 2)) {
            // Each mode's HUD sits in its own replace group with a distinct key, so a mode change
            // swaps the whole group instead of matching slots across different composables.
            when (state.mode) {
                NovaHudMode.SLIM -> {
                    composer.startReplaceGroup(-889746724)
                    NovaStreamHudSlim(state, modifier, composer, 0)
                    composer.endReplaceGroup()
                }
                NovaHudMode.MINIMAL -> {
                    composer.startReplaceGroup(-889749281)
                    NovaStreamHudMinimal(state, modifier, composer, 0)
                    composer.endReplaceGroup()
                }
                NovaHudMode.PERFORMANCE -> {
                    composer.startReplaceGroup(-889752061)
                    NovaStreamHudPerformance(state, modifier, composer, 0)
                    composer.endReplaceGroup()
                }
                NovaHudMode.DEBUG -> {
                    composer.startReplaceGroup(-889754787)
                    NovaStreamHudDebug(state, modifier, composer, 0)
                    composer.endReplaceGroup()
                }
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * The restart methods ignore their changed argument and call one fixed HUD composable with
     * updateChangedFlags(1). Unlike modeContent, they do not look at state.mode.
     */
    fun restartPerformance(
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) {
        NovaStreamHudPerformance(state, modifier, composer, updateChangedFlags(1))
    }

    fun restartDebug(
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) {
        NovaStreamHudDebug(state, modifier, composer, updateChangedFlags(1))
    }

    fun restartSlim(
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) {
        NovaStreamHudSlim(state, modifier, composer, updateChangedFlags(1))
    }

    fun restartMinimal(
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) {
        NovaStreamHudMinimal(state, modifier, composer, updateChangedFlags(1))
    }
}
